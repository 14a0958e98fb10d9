/*
 * Shows a bottom-anchored dialog where a student either rates a composition from one to five stars
 * with an optional comment of up to 500 characters, or views an evaluation already given. show()
 * must run first: it inflates the layout, and every view field stays null until then. It then
 * calls initEvaluationState, which picks the editable or read-only mode from the evaluation bean
 * and paints the stars and label, and finally bindListeners. The rating field is shared state:
 * star clicks write it through setRatingLevel, and submitEvaluation reads it when posting the
 * rating, comment and composition id.
 */
package com.brivetro.highstudent.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.activity.BaseActivity;
import com.brivetro.highstudent.data.remote.base.BaseObserver;
import com.brivetro.highstudent.data.remote.base.RetrofitHandler;
import com.brivetro.highstudent.data.remote.base.RxDisposableManagerImpl;
import com.brivetro.highstudent.data.remote.base.RxTransformerHelper;
import com.brivetro.highstudent.entity.CompositionDetailBean;
import com.brivetro.highstudent.request.params.ExerciseRequestParams;

import io.reactivex.disposables.Disposable;

public class CompositionEvaluateDialog {
    private Context context;
    private Dialog dialog;

    private RadioGroup ratingGroup;
    private TextView titleText;
    private EditText commentInput;
    private TextView ratingLabel;
    private TextView submitButton;
    private ImageView closeButton;
    private TextView wordCountText;
    private RadioButton ratingRadio4;
    private RadioButton ratingRadio5;
    private RadioButton ratingRadio1;
    private RadioButton ratingRadio2;
    private RadioButton ratingRadio3;

    /**
     * The hasEvaluate flag selects the mode, the first evaluateInfo entry supplies a past comment
     * and level, and the id is sent on submit.
     */
    private CompositionDetailBean evaluation;
    /**
     * Current star count, 1 to 5 once set; 0 means nothing has been chosen, and submitEvaluation
     * then refuses to post.
     */
    private int rating;
    private SubmitSuccessDialog submitSuccessDialog;
    private OnSubmitListener submitListener; // 提交成功回调

    public CompositionEvaluateDialog(Context context, CompositionDetailBean evaluation) {
        this.context = context;
        this.evaluation = evaluation;
    }

    /**
     * Gives the first rating buttons a filled image and the rest the emt image, with the filled
     * image chosen by band: xing for 1–2, xing4 for 3–4 and xing_1 for 5. For example, rating 3
     * gives buttons one to three xing4 and buttons four and five emt. Any other value, such as 0,
     * leaves the backgrounds untouched.
     */
    private void setStarBackgrounds(int rating) {
        if(rating == 1) {
            ratingRadio1.setBackgroundResource(R.mipmap.xing);
            ratingRadio2.setBackgroundResource(R.mipmap.emt);
            ratingRadio3.setBackgroundResource(R.mipmap.emt);
            ratingRadio4.setBackgroundResource(R.mipmap.emt);
            ratingRadio5.setBackgroundResource(R.mipmap.emt);
        } else if(rating == 2) {
            ratingRadio1.setBackgroundResource(R.mipmap.xing);
            ratingRadio2.setBackgroundResource(R.mipmap.xing);
            ratingRadio3.setBackgroundResource(R.mipmap.emt);
            ratingRadio4.setBackgroundResource(R.mipmap.emt);
            ratingRadio5.setBackgroundResource(R.mipmap.emt);
        } else if(rating == 3) {
            ratingRadio1.setBackgroundResource(R.mipmap.xing4);
            ratingRadio2.setBackgroundResource(R.mipmap.xing4);
            ratingRadio3.setBackgroundResource(R.mipmap.xing4);
            ratingRadio4.setBackgroundResource(R.mipmap.emt);
            ratingRadio5.setBackgroundResource(R.mipmap.emt);
        } else if(rating == 4) {
            ratingRadio1.setBackgroundResource(R.mipmap.xing4);
            ratingRadio2.setBackgroundResource(R.mipmap.xing4);
            ratingRadio3.setBackgroundResource(R.mipmap.xing4);
            ratingRadio4.setBackgroundResource(R.mipmap.xing4);
            ratingRadio5.setBackgroundResource(R.mipmap.emt);
        } else if(rating == 5) {
            ratingRadio1.setBackgroundResource(R.mipmap.xing_1);
            ratingRadio2.setBackgroundResource(R.mipmap.xing_1);
            ratingRadio3.setBackgroundResource(R.mipmap.xing_1);
            ratingRadio4.setBackgroundResource(R.mipmap.xing_1);
            ratingRadio5.setBackgroundResource(R.mipmap.xing_1);
        }
    }

    /**
     * Ratings 1–2 share one label color, 3–4 a second and 5 a third. A value outside 1–5 is still
     * stored but leaves the label as it was.
     */
    private void setRatingLevel(int rating) {
        this.rating = rating;
        if(rating == 1 || rating == 2) {
            ratingLabel.setTextColor(Color.parseColor("#A7B8C3"));
            if(rating == 1) {
                ratingLabel.setText("很不满意");
            } else if(rating == 2) {
                ratingLabel.setText("不满意");
            }
        }
        if(rating == 3 || rating == 4) {
            ratingLabel.setTextColor(Color.parseColor("#FFC90C"));
            if(rating == 3) {
                ratingLabel.setText("一般");
            } else if(rating == 4) {
                ratingLabel.setText("很满意");
            }
        }
        if(rating == 5) {
            ratingLabel.setTextColor(Color.parseColor("#FF900C"));
            ratingLabel.setText("非常满意");
        }
    }

    /**
     * When hasEvaluate is neither "0" nor "1", rating keeps its previous value, so on a first show
     * nothing is painted and submit is refused.
     */
    private void initEvaluationState() {
        if("0".equals(evaluation.getHasEvaluate())) { // 未评价可以进行评价操作
            titleText.setText("满意度评价");
            ratingGroup.setClickable(true);
            submitButton.setVisibility(View.VISIBLE);
            wordCountText.setVisibility(View.VISIBLE);
            commentInput.setTextColor(Color.parseColor("#333333"));
            commentInput.setBackgroundColor(Color.parseColor("#F5F6F7"));
            // Fresh evaluations start at five stars, so submitting without touching the stars
            // sends 5.
            rating = 5; // 默认5星
        } else if("1".equals(evaluation.getHasEvaluate())) { // 已经评价不可被重新评价
            titleText.setText("我的评价");
            ratingGroup.setClickable(false);
            // Each button is locked as well as the group, because the radio buttons handle their
            // own clicks; locking only the group would leave the stars changeable.
            ratingRadio1.setClickable(false);
            ratingRadio2.setClickable(false);
            ratingRadio3.setClickable(false);
            ratingRadio4.setClickable(false);
            ratingRadio5.setClickable(false);
            commentInput.setFocusable(false);
            submitButton.setVisibility(View.GONE);
            wordCountText.setVisibility(View.GONE);
            commentInput.setTextColor(Color.parseColor("#666666"));
            commentInput.setBackgroundColor(Color.parseColor("#ffffff"));
            // Requires at least one evaluateInfo entry and a numeric level string; an empty list
            // or a non-numeric level throws here.
            String comment = evaluation.getEvaluateInfo().get(0).getText();
            comment = !TextUtils.isEmpty(comment) ? comment : "您未评价";
            commentInput.setText(comment);
            rating = Integer.parseInt(evaluation.getEvaluateInfo().get(0).getLevel());
        }
        setStarBackgrounds(rating);
        setRatingLevel(rating);
    }

    private void bindListeners() {
        ratingGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Ids other than the five star buttons fall through and leave rating unchanged.
                switch (checkedId) {
                    case R.id.rb_one:
                        setRatingLevel(1);
                        setStarBackgrounds(1);
                        break;
                    case R.id.rb_two:
                        setRatingLevel(2);
                        setStarBackgrounds(2);
                        break;
                    case R.id.rb_three:
                        setRatingLevel(3);
                        setStarBackgrounds(3);
                        break;
                    case R.id.rb_four:
                        setRatingLevel(4);
                        setStarBackgrounds(4);
                        break;
                    case R.id.rb_five:
                        setRatingLevel(5);
                        setStarBackgrounds(5);
                        break;
                    default:
                        break;
                }
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitEvaluation();
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // onTextChanged only keeps the latest text, which afterTextChanged then measures against
        // the 500-character limit.
        commentInput.addTextChangedListener(new TextWatcher() {
            private CharSequence charSeq;
            private int selectionStart;
            private int selectionEnd;

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                charSeq = s;
            }

            public void afterTextChanged(Editable s) { // 字数监听
                selectionStart = commentInput.getSelectionStart();
                selectionEnd = commentInput.getSelectionEnd();
                // The count is 500 minus the length, so after a 501st character is typed it
                // briefly reads -1 until the trim below runs.
                wordCountText.setText(String.valueOf(500 - charSeq.length()));
                if (charSeq.length() > 500) { // 限定500字
                    // Drops the character just before the cursor, along with any selection. Typing
                    // a 501st character at the end gives selectionStart 501, so delete(500, 501)
                    // removes it and leaves 500.
                    s.delete(selectionStart - 1, selectionEnd); // 删除多余输入
                    int tempSelection = selectionStart;
                    // These edits run this watcher again, which now sees 500 characters, sets the
                    // count to 0 and skips this branch.
                    commentInput.setText(s);
                    commentInput.setSelection(tempSelection); // 选择右侧光标
                    Toast.makeText(context, "你输入的字数已经超过了！", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void submitEvaluation() {
        // Rating stays 0 only when initialization set no level, since the editable state defaults
        // to 5.
        if (rating == 0) {
            Toast.makeText(context, "请对满意度评价进行等级评价！", Toast.LENGTH_SHORT).show();
            return;
        }

        // The comment may be empty; only a rating is required.
        final String content = commentInput.getText().toString(); // 输入信息

        ExerciseRequestParams requestParams = new ExerciseRequestParams();
        RetrofitHandler.init().submitCompositionEvaluate(requestParams.buildCompositionSubmitParams(rating, content, evaluation.getId()))
                .compose(RxTransformerHelper.observableIO2Main(context))
                .subscribe(new BaseObserver<String>() {
                    @Override
                    protected void onSuccess(String msg) {
                        // On success the user sees a confirmation, the listener is notified, and
                        // only then is this dialog dismissed.
                        submitSuccessDialog = new SubmitSuccessDialog(context);
                        submitSuccessDialog.showSuccess();
                        if(submitListener != null) { // 调用接口方法
                            submitListener.onSubmitted();
                        }
                        dialog.dismiss();
                    }

                    @Override
                    protected void onFailure(String msg) {
                        // On failure the dialog stays open with the server message shown, so the
                        // user can submit again.
                        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    protected void onMySubscribe(Disposable d) {
                        // The subscription is stored under a fixed key in the shared disposable
                        // manager.
                        RxDisposableManagerImpl.getInstance().add("submitCompositionEvaluate", d);
                    }
                });
    }

    /**
     * 功能：设置完成提交的接口
     * @param listener 完成提交的监听接口
     */
    public void setOnSubmitListener(OnSubmitListener listener) {
        // Only one listener is kept; a later call replaces the earlier one, and null turns
        // notification off.
        this.submitListener = listener;
    }

    /**
     * 接口：完成提交的监听接口
     */
    public interface OnSubmitListener { // 提交成功接口
        void onSubmitted();
    }

    public void show() {
        // Each call builds a new Dialog and looks up every view again, rebinding all view fields.
        dialog = new Dialog(context, R.style.MyDialog);
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_composition_evaluate, null);
        closeButton = contentView.findViewById(R.id.iv_close);
        titleText = contentView.findViewById(R.id.tv_title);
        submitButton = contentView.findViewById(R.id.tv_submit);
        ratingLabel = contentView.findViewById(R.id.tv_label);
        commentInput = contentView.findViewById(R.id.et_comment);
        wordCountText = contentView.findViewById(R.id.tv_word_count);
        ratingGroup = contentView.findViewById(R.id.rg_rating);
        ratingRadio1 = contentView.findViewById(R.id.rb_one);
        ratingRadio2 = contentView.findViewById(R.id.rb_two);
        ratingRadio3 = contentView.findViewById(R.id.rb_three);
        ratingRadio4 = contentView.findViewById(R.id.rb_four);
        ratingRadio5 = contentView.findViewById(R.id.rb_five);
        dialog.setContentView(contentView);

        Window window = dialog.getWindow();
        // Requires context to be a BaseActivity, because it is cast to reach the display.
        Display display = ((BaseActivity) context).getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = window.getAttributes();
        params.height = display.getHeight() * 1;
        params.width = display.getWidth() * 1;
        window.setAttributes(params);
        // Replaces the display-sized width and height set above with full width and wrapped
        // height; with bottom gravity the dialog sits at the foot of the screen.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);

        dialog.show();
        initEvaluationState();
        bindListeners();
    }
}
