/*
 * Lists saved or wrong test questions as numbered rows with a title, type and level, and expands
 * the one selected row into a detail panel. setSelectedPosition picks the row and rebinds, and
 * getView then calls bindSelectedItem for it. That method queries local SQLite databases and
 * uploads pending practice records through PracticeRecordSync. Once the upload reports back, it
 * loads the latest records with WrongTestHelper to fill the practice list and the knowledge text.
 * The mode, fixed at construction, picks the row layout and buttons: mode 2 offers remove and
 * redo, and mode 3 offers retry. Button taps go through ItemClickListener, which either posts a
 * removal to the server and updates stored totals, or hands test ids to the ActionListener.
 */
package com.brivetro.highstudent.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.app.MyApplication;
import com.brivetro.highstudent.data.CommonUtils;
import com.brivetro.highstudent.request.params.PersonalQuestionParams;
import com.brivetro.highstudent.data.remote.base.BaseObserver;
import com.brivetro.highstudent.data.remote.base.RetrofitHandler;
import com.brivetro.highstudent.data.remote.base.RxDisposableManagerImpl;
import com.brivetro.highstudent.data.remote.base.RxTransformerHelper;
import com.brivetro.highstudent.entity.PracticeTestsBean;
import com.brivetro.highstudent.entity.RemoveTestFromBankBean;
import com.brivetro.highstudent.entity.WrongQuestionBankBean;
import com.brivetro.highstudent.entity.WrongTestRecordBean;
import com.brivetro.highstudent.utils.PracticeRecordSync;
import com.brivetro.highstudent.utils.SpHelper;
import com.brivetro.highstudent.utils.WrongTestHelper;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WrongQuestionAdapter extends BaseAdapter {
    /**
     * Held by reference. A confirmed removal deletes from this list directly.
     */
    private List<WrongQuestionBankBean.QuestionsBean> questions;

    private Context context;
    private MyApplication app;
    /**
     * Fetched from the application each time a row is expanded. queryPaperName and
     * queryKnowledgeText read database; the answer query reads recordDatabase.
     */
    private SQLiteDatabase database;
    private SQLiteDatabase recordDatabase;
    /**
     * Checked and cleared by cancelLoad.
     */
    private AsyncTask loadTask;
    /**
     * 2 or 3 picks the layout and buttons. It is also passed to WrongTestHelper and
     * PracticeRecordAdapter and is used as the suffix of the preference keys.
     */
    private int mode;
    /**
     * Index of the expanded row; -1 means none. It changes through setSelectedPosition and is set
     * to 0 after a removal.
     */
    private int selectedPosition;

    private PracticeTestsBean practiceTests;

    private ActionListener actionListener;

    private WrongQuestionBankBean.QuestionsBean currentQuestion;
    private WrongTestHelper recordLoader;
    private PracticeRecordSync syncHelper;
    public WrongQuestionAdapter(final Context context, List<WrongQuestionBankBean.QuestionsBean> questions, int mode, PracticeTestsBean practiceTests, ActionListener actionListener){
        this.actionListener = actionListener;
        this.context = context;
        this.questions = questions;
        this.mode = mode;
        this.app = MyApplication.getInstance();
        this.selectedPosition = -1;
        this.practiceTests = practiceTests;
        this.recordLoader = new WrongTestHelper(context,mode);
        this.syncHelper = new PracticeRecordSync(context);
    }

    @Override
    public int getCount() {
        return questions.size();
    }

    @Override
    public WrongQuestionBankBean.QuestionsBean getItem(int i) {
        return questions.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        final WrongQuestionBankBean.QuestionsBean question = questions.get(i);
        // This field is overwritten on every bind, so it always holds the row bound last, not
        // necessarily the clicked or selected one. The remove request reads the clicked row.
        currentQuestion = question;
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            // The mode never changes, so a recycled view always has the layout and holder fields
            // of this mode. Only mode 2 fills removeView and redoView, and only mode 3 fills
            // retryView.
            if (mode == 2) {
                view = LayoutInflater.from(context).inflate(R.layout.collection_item_layout, null);
                holder.removeView = view.findViewById(R.id.tv_remove_student);
                holder.redoView = view.findViewById(R.id.tv_redo);
            } else if (mode == 3) {
                view = LayoutInflater.from(context).inflate(R.layout.wrong_test_item_layout, null);
                holder.retryView = view.findViewById(R.id.tv_retry);
            }

            // Both layouts must define these ids, because every bind writes to these views.
            holder.selectedLayout = view.findViewById(R.id.layout_selected);
            holder.practiceLayout = view.findViewById(R.id.layout_practice);
            holder.indexView = view.findViewById(R.id.tv_index);
            holder.titleView = view.findViewById(R.id.tv_title);
            holder.typeView = view.findViewById(R.id.tv_type);
            holder.levelView = view.findViewById(R.id.tv_level);
            holder.reasonView = view.findViewById(R.id.tv_reason);
            holder.timeView = view.findViewById(R.id.tv_time);
            holder.practiceCountView = view.findViewById(R.id.tv_practice_num);
            holder.savedReasonView = view.findViewById(R.id.tv_saved_reason);
            holder.knowledgeView = view.findViewById(R.id.tv_knowledge);
            holder.practiceList = view.findViewById(R.id.list_practice_record);
            view.setTag(holder);
        }

        if (view != null) {
            // Reads the tag back on both paths, so fresh and recycled views are handled alike.
            holder = (ViewHolder) view.getTag();
            // Every bind restyles the row fully, because a recycled view may come from the
            // expanded row or from an unselected one.
            if (selectedPosition == i) {
                bindSelectedItem(holder, i, currentQuestion);
            } else {
                styleUnselected(holder, currentQuestion);
            }
            // The shown index is 1-based.
            holder.indexView.setText((i + 1) + "");
            // Rows whose grade name equals this literal show it alone. Other rows show grade-unit
            // cut to 7 characters, e.g. "Grade10-Unit3" becomes "Grade10...".
            if (!"试卷".equals(question.getGradeName())) {
                String name = question.getGradeName() + "-" + question.getUnitName();
                if (name.length() > 7)
                    name = name.substring(0, 7) + "...";
                holder.titleView.setText(name);
            } else {
                holder.titleView.setText(question.getGradeName());
            }
            // A null level shows "0%" rather than "null%".
            if(currentQuestion.getLevel() == null){
                holder.levelView.setText("0%");
            }else {
                holder.levelView.setText(currentQuestion.getLevel() + "%");
            }
            holder.typeView.setText(question.getMainTypeName());
        }
        return view;
    }

    private void styleUnselected(ViewHolder holder, WrongQuestionBankBean.QuestionsBean question) {
        holder.selectedLayout.setVisibility(View.GONE);
        holder.indexView.setTextColor(Color.parseColor("#323232"));
        holder.titleView.setTextColor(Color.parseColor("#323232"));
        holder.levelView.setTextColor(Color.parseColor("#999999"));
        holder.typeView.setTextColor(Color.parseColor("#323232"));
        Drawable dr= context.getResources().getDrawable(R.drawable.gq_ic_weixuan);
        // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
        // minimum size first; with empty bounds it would draw at zero size.
        dr.setBounds(0,0,dr.getMinimumWidth(),dr.getMinimumHeight());
        holder.indexView.setCompoundDrawables(dr, null, null, null);
    }

    /**
     * Expands a row: shows its detail panel in green and fills in the save time and reason. It
     * then starts a record load whose results arrive on the main thread, and wires this mode's
     * buttons to this position.
     */
    private void bindSelectedItem(final ViewHolder holder, final int position, final WrongQuestionBankBean.QuestionsBean question) {
        // Fetched before the queries below, which read these fields.
        database = app.getGzkklDatabase();
        recordDatabase = app.getRecordDatabase();
        holder.selectedLayout.setVisibility(View.VISIBLE);
        holder.selectedLayout.setOnClickListener(null);
        // The answer query below fills these with non-empty answers and their completion times.
        final List<String> timeList = new ArrayList<String>();
        final List<String> answerList = new ArrayList<String>();

        holder.indexView.setTextColor(Color.parseColor("#37c0a5"));
        holder.titleView.setTextColor(Color.parseColor("#37c0a5"));
        holder.levelView.setTextColor(Color.parseColor("#37c0a5"));
        holder.typeView.setTextColor(Color.parseColor("#37c0a5"));
        Drawable dr= context.getResources().getDrawable(R.drawable.gq_ic_xuanzhong);
        dr.setBounds(0,0,dr.getMinimumWidth(),dr.getMinimumHeight());
        holder.indexView.setCompoundDrawables(dr, null, null, null);

        holder.timeView.setText(question.getSavetime());
        holder.savedReasonView.setText(question.getSavereason());

        // One-element arrays, so the anonymous subscriber can assign to them.
        final String[] paperName={""};
        final String[] knowledge = new String[]{""};

        // create is static, so calling it through this null reference is valid Java and
        // dereferences nothing. With no subscribeOn, the body runs synchronously on the thread
        // that subscribes, here the one running getView; observeOn only moves result delivery to
        // the main thread.
        Observable observable = null;
        observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe( final ObservableEmitter<String> observableEmitter) throws Exception {
                paperName[0] = queryPaperName(question);

                knowledge[0] = queryKnowledgeText(question);
                knowledge[0] = "";

                String sql;
                // Questions of type "0" look up item_order 0 and all others item_order 1. Either
                // query returns up to the 5 newest answers for this test id.
                if (question.getType().equals("0"))
                    sql = "SELECT distinct ttr.test_id as testId,tpr.complete_time as complete_time,ttr.answer as answer FROM ts_test_record as ttr, ts_practice_record as tpr WHERE ttr.test_id =?"
                            + " AND tpr.localid = ttr.practice_record_localid AND ttr.item_order=0 order by tpr.complete_time desc limit 5";
                else
                    sql = "SELECT distinct ttr.test_id as testId,tpr.complete_time as complete_time,ttr.answer as answer FROM ts_test_record as ttr, ts_practice_record as tpr WHERE ttr.test_id =?"
                            + " AND tpr.localid = ttr.practice_record_localid AND ttr.item_order=1 order by tpr.complete_time desc limit 5";

                // Rows with a null or empty answer are skipped, so the lists may hold fewer than
                // five entries.
                Cursor cursor = recordDatabase.rawQuery(sql, new String[]{String.valueOf(question.getTestid())});
                while (cursor.moveToNext()) {
                    //存在无测试记录的情况，需判断
                    if (cursor.getString(cursor.getColumnIndex("answer")) != null && !"".equals(cursor.getString(cursor.getColumnIndex("answer")))) {
                        answerList.add(cursor.getString(cursor.getColumnIndex("answer")));
                        timeList.add(cursor.getString(cursor.getColumnIndex("complete_time")));
                    }
                }
                cursor.close();

                // Both outcomes emit "1", so the record load below runs whether or not the upload
                // succeeded. An error also shows its message as a toast when it is not empty.
                syncHelper.uploadPending(new PracticeRecordSync.ResultCallback() {
                    @Override
                    public void onError(String message) {
                        observableEmitter.onNext("1");
                        if (!TextUtils.isEmpty(message)) {
                            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onSuccess(String message) {
                        observableEmitter.onNext("1");
                    }
                });
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
            @Override
            public void accept( String s) throws Exception {
                // Runs on the main thread. It asks for up to 5 records of this test and fills the
                // panel when they arrive.
                if("1".equals(s)) {
                    recordLoader.loadWrongTestRecord(question.getTestid(), 5, new WrongTestHelper.WrongTestRecordCallback() {
                        @Override
                        public void onRecordLoaded(WrongTestRecordBean testRecord) {
                            // A count of zero hides the practice panel. Otherwise a
                            // PracticeRecordAdapter is built from the loaded records.
                            int count = testRecord.getPracticeNum();
                            holder.practiceCountView.setText(count + "次");
                            if (count == 0) {
                                holder.practiceLayout.setVisibility(View.GONE);
                            } else {
                                holder.practiceLayout.setVisibility(View.VISIBLE);
                                // Read by position from the current list. Its type and test id go
                                // into the nested adapter along with the practice data.
                                WrongQuestionBankBean.QuestionsBean item = questions.get(position);
                                PracticeRecordAdapter adapter = new PracticeRecordAdapter(
                                        context, item.getType(), question.getTestid(), mode, testRecord.getPracticeRecord(), practiceTests, item.getTestid());
                                // Disabled, unfocusable and unclickable, so the nested list takes
                                // no focus or clicks of its own.
                                holder.practiceList.setEnabled(false);
                                holder.practiceList.setFocusable(false);
                                holder.practiceList.setClickable(false);
                                holder.practiceList.setAdapter(adapter);
                            }
                            if (testRecord.getPracticeNum() == 0) {
                                holder.practiceCountView.setText("0次");
                                holder.practiceLayout.setVisibility(View.GONE);
                            }
                            // Shows the first word if there is one, else the first grammar item. A
                            // record with only phrases still shows "无", because phrases count
                            // toward this test but are never displayed.
                            if (testRecord.getKnowledges().getWord().size() == 0 && testRecord.getKnowledges().getGrammars().size() == 0 && testRecord.getKnowledges().getPhrases().size() == 0) {
                                holder.knowledgeView.setText("无");
                            } else {
                                if (testRecord.getKnowledges().getWord().size() > 0) {
                                    holder.knowledgeView.setText(testRecord.getKnowledges().getWord().get(0).getText());
                                } else if (testRecord.getKnowledges().getGrammars().size() > 0) {
                                    holder.knowledgeView.setText(testRecord.getKnowledges().getGrammars().get(0).getText());
                                } else {
                                    holder.knowledgeView.setText("无");
                                }
                            }
                        }
                    });
                    // Set as soon as the load starts, before its callback arrives.
                    holder.reasonView.setText(question.getSavereason());
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // Errors from the query body are only printed, and the panel keeps whatever text
                // it already had.
                throwable.printStackTrace();
            }
        });

        // New listeners are attached on each expand, so each one carries the row's current
        // position.
        switch (mode) {
            case 2:
                holder.removeView.setOnClickListener(new ItemClickListener(position));
                holder.redoView.setOnClickListener(new ItemClickListener(position));
                break;
            case 3:
                holder.retryView.setOnClickListener(new ItemClickListener(position));
                break;
            default:
                break;
        }
    }

    /**
     * Row views. retryView is filled only in mode 3, and removeView and redoView only in mode 2.
     */
    class ViewHolder {
        public LinearLayout selectedLayout;
        public LinearLayout practiceLayout;
        public TextView indexView;
        public TextView titleView;
        public TextView typeView;
        public TextView levelView;
        public TextView reasonView;
        public TextView timeView;
        public TextView practiceCountView;
        public TextView savedReasonView;
        public TextView knowledgeView;
        public TextView retryView;
        public TextView removeView;
        public TextView redoView;
        public ListView practiceList;
    }

    /**
     * Returns grade-unit when both are present. Otherwise it queries database for the paper that
     * contains this test and takes the last row, or "" when nothing matches. database must already
     * be set, as bindSelectedItem does before calling this.
     */
    private String queryPaperName(final WrongQuestionBankBean.QuestionsBean question) {
        String paperName = "";
        if (question.getGradeName()==null || question.getUnitName()==null) {
            recordDatabase = app.getRecordDatabase();
            String sql = "SELECT pi.PaperName as PaperName FROM ts_papers_tests as pt, ts_paper_info as pi WHERE pt.TestId = ?"
                    + " AND pt.PaperId = pi.PaperId";
            Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(question.getTestid())});
            while (cursor.moveToNext()) {
                paperName = cursor.getString(0);
            }
            cursor.close();
        } else {
            paperName = question.getGradeName() + "-" + question.getUnitName();
        }
        return paperName;
    }

    private String queryKnowledgeText(final WrongQuestionBankBean.QuestionsBean question) {
        String testId = String.valueOf(question.getTestid());
        // Collects the names of grammar items (type 3), words (1) and phrases (2) linked to the
        // test, ordered words, phrases, then grammars, and joins them with group_concat, whose
        // default separator is a comma. UNION drops duplicate rows. The aggregate yields one row,
        // NULL when nothing links, so the result can be null.
        String sql = "SELECT group_concat(knowledgestr) as knowledgestr from("
                + " select distinct tg.ItemName as knowledgestr,tg.ItemId as id,3 as typeindex from ts_link_knowldge as tlk,ts_gramma as tg"
                + " where tlk.TestId=? and tlk.KnowledgeId=tg.ItemId and tlk.KnowledgeType=3"
                + " union"
                + " select distinct twb.WordText as knowledgestr,twb.WordId  as id ,1 as typeindex from ts_link_knowldge as tlk,ts_word_basic as twb"
                + " where tlk.TestId=? and tlk.KnowledgeId=twb.WordId and tlk.KnowledgeType=1"
                + " union"
                + " select distinct tpb.PhraseText as knowledgestr,tpb.PhraseId  as id ,2 as typeindex from ts_link_knowldge as tlk,ts_phrase_basic as tpb"
                + " where tlk.TestId=? and tlk.KnowledgeId=tpb.PhraseId and tlk.KnowledgeType=2"
                + " order by typeindex " + ")";
        // The same id binds all three placeholders.
        Cursor cursor = database.rawQuery(sql, new String[]{testId, testId, testId});
        String knowledge = "";
        while (cursor.moveToNext()) {
            knowledge = cursor.getString(0);
        }
        cursor.close();
        return knowledge;
    }

    /**
     * Cancels with interruption and clears the field only when a task is set and not yet
     * cancelled; otherwise it does nothing.
     */
    public void cancelLoad() {
        if (this.loadTask != null && !this.loadTask.isCancelled()) {
            this.loadTask.cancel(true);
            this.loadTask = null;
        }
    }

    /**
     * Pass -1 to collapse every row. The rebind runs getView for the visible rows, which expands
     * the chosen one.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        this.notifyDataSetChanged();
    }

    /**
     * Bound to the row index at bind time; the index is read against the current list when the
     * button is tapped.
     */
    class ItemClickListener implements View.OnClickListener {
        private int position;

        public ItemClickListener(int position) {
            this.position = position;

        }

        @Override
        public void onClick(View view) {
            // Always starts with the tapped row's test id.
            final List<String> testIds = new ArrayList<String>();

            testIds.add(questions.get(position).getTestid());

            switch (view.getId()) {
                // 移除
                case R.id.tv_remove_student:
                    // Remove first asks for confirmation in a two-button dialog. Cancel or a tap
                    // outside closes it without sending a request.
                    final AlertDialog dialog = new AlertDialog.Builder(context).create();
                    View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_two_button, null);
                    TextView textCancel = dialogView.findViewById(R.id.tv_title_kk_left);
                    TextView textOk = dialogView.findViewById(R.id.tv_title_kk_right);

                    dialog.setView(dialogView);
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.show();

                    textCancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });

                    // Confirming dismisses the dialog, then sends the removal built from the
                    // clicked row's fields.
                    textOk.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }


                            // Reads the row again at confirm time, using the index captured when
                            // the row was bound.
                            final WrongQuestionBankBean.QuestionsBean currentQuestion = questions.get(position);
                            // Fields are copied from the row. Most are turned into strings by
                            // appending "", while savereason and SaveUnit are passed as they are.
                            Map postParams1 = new HashMap();
                            //移出收藏本
                            postParams1.put("id", currentQuestion.getId() + "");
                            postParams1.put("type", currentQuestion.getType() + "");
                            postParams1.put("testid", currentQuestion.getTestid() + "");
                            postParams1.put("savereason", currentQuestion.getSavereason());
                            postParams1.put("SaveUnit", currentQuestion.getSaveUnit());
                            postParams1.put("SaveGrade", currentQuestion.getSaveGrade() + "");
                            postParams1.put("user_id", currentQuestion.getUserId() + "");
                            postParams1.put("PracticeType", currentQuestion.getPracticeType() + "");
                            postParams1.put("MainType", currentQuestion.getMainType() + "");

                            PersonalQuestionParams params = new PersonalQuestionParams();

                            // Built for the application's default user and delivered on the main
                            // thread. The disposable is registered under "removeTestFromBank".
                            RetrofitHandler.init().removeTestFromBank(params.buildQuestionParams(MyApplication.getInstance().getDefaultUser()+"",postParams1))
                                    .compose(RxTransformerHelper.observableIO2Main(context))
                                    .subscribe(new BaseObserver<RemoveTestFromBankBean>() {
                                        @Override
                                        protected void onSuccess(RemoveTestFromBankBean t) {
                                            CommonUtils.showToast(context,"移除成功");
                                            // After the removal, the first row becomes the
                                            // expanded one.
                                            selectedPosition = 0;
                                            // Removes by the index captured at bind.
                                            // notifyDataSetChanged below rebinds the rows, so the
                                            // listeners get fresh indexes.
                                            questions.remove(position);
                                            // This runs after a successful removal. The size used
                                            // is the count after the removal.
                                            SpHelper spHelper = new SpHelper(context);
                                            String levelStr = spHelper.getString("avglevel" + mode);
                                            String levelPercent = "0";
                                            // Rescaling runs only when a level is stored and rows
                                            // remain; a blank or unparseable level leaves "0".
                                            if (levelStr != null && !levelStr.trim().isEmpty() && questions.size() > 0) {
                                                try {
                                                    // The stored level is scaled by (n + 1) / n. For example, "0.5" with 4
                                                    // questions gives (int)50 * 5 = 250, then 250 / 4 / 100 = 0.625,
                                                    // stored as "0.625". An emptied list stores "0".
                                                    levelPercent = (double) ((int) (Double.parseDouble(levelStr) * 100) * (questions.size() + 1)) / questions.size() / 100d + "";
                                                } catch (NumberFormatException e) {
                                                    // keep the default "0"
                                                }
                                            }
                                            // The count and level keys end in the mode, so each
                                            // mode keeps its own totals.
                                            spHelper.putInt("mode" + mode, questions.size());
                                            spHelper.putString("avglevel" + mode, levelPercent);
                                            notifyDataSetChanged();
                                        }

                                        @Override
                                        protected void onFailure(String msg) {
                                            // On failure the list is left unchanged and the server
                                            // message is shown.
                                            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                                        }

                                        @Override
                                        protected void onMySubscribe(Disposable d) {
                                            RxDisposableManagerImpl.getInstance().add("removeTestFromBank",d);
                                        }
                                    });


                        }
                    });

                    break;
                // 重做
                case R.id.tv_redo:

                    // Redo passes only the tapped test id, with action 1.
                    actionListener.onAction(testIds, 1, position);
                    break;
                // 再来
                case R.id.tv_retry:
                    // Retry sends the tapped id first, then every other id in list order, with
                    // action 2. With four rows and row 2 tapped, the ids come from rows 2, 0, 1
                    // and 3.
                    for (int i = 0; i < questions.size(); i++) {
                        if (i != position)
                            testIds.add(questions.get(i).getTestid());
                    }
                    actionListener.onAction(testIds, 2, position);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Receives the test ids, the action code (1 redo, 2 retry) and the tapped row index.
     */
    public interface ActionListener {
        public void onAction(List<String> testIds, int action, int position);
    }
}
