/*
 * Loads the schools of one district and school type through InfoRemoteRepository and shows their
 * names in the list inherited from ListPickerDialog. When a row is tapped, it hands that school's
 * name, id and code to the listener. The school list kept in `schools` lines up index for index
 * with the names shown, which is what lets onPicked turn a tapped row position back into a school.
 */
package com.brivetro.highstudent.widget;

import android.content.Context;

import com.brivetro.highstudent.entity.SchoolBean;
import com.brivetro.highstudent.utils.InfoRemoteRepository;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the schools of one district and school type and reports the one picked as name, id and
 * code.
 */
public class SchoolPickerDialog extends ListPickerDialog {
    private InfoRemoteRepository service;
    private List<SchoolBean> schools = new ArrayList<SchoolBean>();
    private SchoolSelectListener listener;

    public SchoolPickerDialog(Context context) {
        super(context);
        service = new InfoRemoteRepository(context);
    }

    /**
     * The dialog argument is the picker itself, as its callers pass it.
     */
    public void showWithSelection(String districtId, String schoolType, String schoolName,
                                  final SchoolPickerDialog dialog) {
        dialog.showLoading(schoolName);
        // The request starts with the dialog already open and its list cleared by showLoading.
        // Both a null or empty reply and an error close the dialog with a toast through showError,
        // so no empty sheet stays open.
        service.getSchoolInfo(districtId, schoolType, new InfoRemoteRepository.SchoolCallback() {
            @Override
            public void onSuccess(List<SchoolBean> list, String key) {
                if (list == null || list.isEmpty()) {
                    dialog.showError("该地区暂无学校");
                    return;
                }
                // Stored before the names are handed over, so any row that can be tapped already
                // has its bean at the same index.
                schools = list;
                List<String> names = new ArrayList<String>();
                for (SchoolBean school : list) {
                    names.add(school.getName());
                }
                dialog.showNames(names);
            }

            @Override
            public void onError(String error) {
                dialog.showError(error);
            }
        });
    }

    @Override
    protected void onPicked(int position) {
        // The names were built from `schools` in list order, so the row position indexes straight
        // into it: the third row shown is schools.get(2).
        SchoolBean school = schools.get(position);
        // Without a listener, a pick only closes the dialog, since ListPickerDialog dismisses it
        // before calling onPicked.
        if (listener != null) {
            listener.onSchoolSelected(school.getName(), school.getId(), school.getCode());
        }
    }

    public void setSchoolSelectListener(SchoolSelectListener listener) {
        this.listener = listener;
    }

    public interface SchoolSelectListener {
        void onSchoolSelected(String name, String id, String code);
    }
}
