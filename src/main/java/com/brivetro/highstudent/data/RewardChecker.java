/*
 * Maps a reward type to one course-authorization check through CourseAuthHelper: type 0 checks
 * (21, 1) and type 1 checks (21, 8). A status of 0 makes the ExpiredContentHelper built in the
 * constructor run checkPaymentRequired with 10 or 11 respectively.
 */
package com.brivetro.highstudent.data;

import android.content.Context;

import com.brivetro.highstudent.utils.CourseAuthHelper;

public class RewardChecker
{
    private Context context;
    private ExpiredContentHelper badgeManager;

    public RewardChecker(Context ctx)
    {
        context = ctx;
        // The helper is created once per checker and reused by every grantReward call.
        badgeManager = new ExpiredContentHelper(context);
    }

    // 状态为0时交给badgeManager处理并返回true
    public boolean grantReward(int rewardType)
    {

        switch (rewardType)
        {
            case 0:
                if( CourseAuthHelper.getCourseAuthStatus(context,21,1)==0)
                {
                    badgeManager.checkPaymentRequired(10);
                    return true;
                }

                break;

            case 1:
            {
                if( CourseAuthHelper.getCourseAuthStatus(context,21,8)==0)
                {
                    badgeManager.checkPaymentRequired(11);
                    return true;
                }
            }
                break;
        }
        // Any other reward type, or a nonzero status for types 0 and 1, ends here with false and
        // no helper call.
        return false;
    }
}
