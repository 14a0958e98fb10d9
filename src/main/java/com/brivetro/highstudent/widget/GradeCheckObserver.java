/*
 * Handles the integer result of the popup's default-book check on the main thread. A result of -1
 * sends the chosen grade and unit to the remote repository as the new default book, tells the
 * unit-selected listener and closes the popup. Any other result closes the popup and asks the user
 * in a two-button dialog whose callbacks read the popup and ids through this object. An error only
 * closes the popup. The popup's validating flag is set before the check starts, so these
 * dismissals do not restore the confirmed selection.
 */
package com.brivetro.highstudent.widget;

import com.brivetro.highstudent.app.MyApplication;
import com.brivetro.highstudent.utils.InfoRemoteRepository;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

class GradeCheckObserver implements SingleObserver<Integer> {

    final GradeUnitPopup2 owner;
    final int gradeId;
    final String unitId;


    GradeCheckObserver(GradeUnitPopup2 owner, int gradeId, String unitId) {
        this.owner = owner;
        this.gradeId = gradeId;
        this.unitId = unitId;
    }

    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public void onSuccess(Integer status) {
        if (status == -1) {
            new InfoRemoteRepository(owner.context).changeDefaultBook(
                     String.valueOf(MyApplication.getInstance().getDefaultUser()),
                     MyApplication.getInstance().getVersionId(),
                     String.valueOf(gradeId), unitId,
                     MyApplication.getInstance().getVersionAliasId(),
                     null);
            if (owner.unitSelectedListener!=null) {
                owner.unitSelectedListener.onUnitSelected(gradeId, unitId);
            }
            if (owner.popup!=null && owner.popup.isShowing()) {
                owner.popup.dismiss();
            }
            return;
        }
        // 到这里，说明设定的教材和套餐教材不匹配
        if (owner.popup!=null && owner.popup.isShowing()) {
            owner.popup.dismiss();
        }
        // 提示用户教材和套餐不匹配
        ActionDialogBuilder builder = new ActionDialogBuilder(owner.context);
        builder.setTitle("您选择的适用教材和套餐不匹配");
        builder.setMessage("可能影响某些功能的正常使用，确定切换到该适用教材吗？");
        builder.setNegativeText("取消");
        builder.setPositiveText("确定");
        // The positive (确定) button gets CancelSwitchListener, which reports the checked ids, and
        // the negative (取消) button gets ConfirmSwitchListener, which restores the confirmed ids.
        builder.setPositiveCallback(new CancelSwitchListener(this));
        builder.setNegativeCallback(new ConfirmSwitchListener(this));
        builder.build();
        builder.show();
    }

    @Override
    public void onError(Throwable e) {
        if (owner.popup!=null && owner.popup.isShowing()) {
            owner.popup.dismiss();
        }
    }
}
