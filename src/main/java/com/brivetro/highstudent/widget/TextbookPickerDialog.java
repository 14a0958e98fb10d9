package com.brivetro.highstudent.widget;

import android.content.Context;
import android.text.TextUtils;

import com.brivetro.highstudent.data.BookVersionDao;
import com.brivetro.highstudent.entity.VersionDistrictDataBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the textbook versions used in an area, from the local version alias table: the
 * district's own rows, else the city's, else the province's. Reports the alias, its id and the
 * book version id.
 */
public class TextbookPickerDialog extends ListPickerDialog {
    private List<VersionDistrictDataBean> versions = new ArrayList<VersionDistrictDataBean>();
    private TextbookSelectListener listener;

    public TextbookPickerDialog(Context context) {
        super(context);
    }

    /**
     * @param type     callers pass 0
     * @param selected the version shown as the current selection
     * @param dialog   the picker itself, as its callers pass it
     */
    public void showWithSelection(int type, String provinceId, String cityId, String districtId,
                                  String selected, TextbookPickerDialog dialog) {
        dialog.showLoading(selected);
        if (TextUtils.isEmpty(provinceId)) {
            dialog.showError("请先选择地区");
            return;
        }
        BookVersionDao dao = new BookVersionDao(context);
        int province = Integer.parseInt(provinceId);
        List<VersionDistrictDataBean> found = null;
        if (!TextUtils.isEmpty(cityId) && !TextUtils.isEmpty(districtId)) {
            found = dao.queryAliasesByZone(province, Integer.parseInt(cityId), Integer.parseInt(districtId));
        }
        if (found == null && !TextUtils.isEmpty(cityId)) {
            found = dao.queryAliasesByCity(province, Integer.parseInt(cityId));
        }
        if (found == null) {
            found = dao.queryAliasesByProvince(province);
        }
        if (found == null) {
            dialog.showError("该地区暂无教材版本");
            return;
        }
        versions = found;
        List<String> names = new ArrayList<String>();
        for (VersionDistrictDataBean version : found) {
            names.add(version.alias);
        }
        dialog.showNames(names);
    }

    @Override
    protected void onPicked(int position) {
        VersionDistrictDataBean version = versions.get(position);
        if (listener != null) {
            listener.onTextbookSelected(version.alias, version.id, version.book_version_id);
        }
    }

    public void setTextbookSelectListener(TextbookSelectListener listener) {
        this.listener = listener;
    }

    public interface TextbookSelectListener {
        void onTextbookSelected(String name, int aliasId, int bookVersionId);
    }
}
