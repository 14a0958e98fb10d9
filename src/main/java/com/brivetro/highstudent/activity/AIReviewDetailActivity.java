/*
 * Shows the analysis of one composition passed in through the launching Intent: word-class,
 * function-word and special-word counts, four sentence-type lists, grade, word-length,
 * sentence-length and sentence-type charts, related extra-study items, and an optional cover that
 * opens a lecture video. onCreate binds views first. initData then reads the two serialized extras
 * and runs setupViews, whose setup steps all read the same CompositionDetailBean statistics. Only
 * after that does bindListeners attach handlers, because the tab adapter it needs is created
 * during setup. A top tab strip of three to five entries, chosen by whether related items exist
 * and whether a cover URL is set, scrolls the page by summing section heights and hides or shows
 * itself as the page scrolls. Taps on counts open a word-list screen with the words joined by
 * commas, and requestPracticeTests fetches tests and opens them once the user is authorised and
 * the resources have loaded.
 */
package com.brivetro.highstudent.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.brivetro.highstudent.R;
import com.brivetro.highstudent.adapter.BarGraphAdapter;
import com.brivetro.highstudent.adapter.CompositionExtraStudyAdapter;
import com.brivetro.highstudent.adapter.DetailTopAdapter;
import com.brivetro.highstudent.adapter.FunctionWordAdapter;
import com.brivetro.highstudent.adapter.NumberedLabelAdapter;
import com.brivetro.highstudent.adapter.NumberedStringAdapter;
import com.brivetro.highstudent.adapter.NumberedTextAdapter;
import com.brivetro.highstudent.adapter.NumberedTextAdapter2;
import com.brivetro.highstudent.adapter.WordCategoryAdapter;
import com.brivetro.highstudent.data.ExpiredContentHelper;
import com.brivetro.highstudent.request.params.PracticeParams;
import com.brivetro.highstudent.data.remote.base.BaseObserver;
import com.brivetro.highstudent.data.remote.base.RetrofitHandler;
import com.brivetro.highstudent.data.remote.base.RxDisposableManagerImpl;
import com.brivetro.highstudent.data.remote.base.RxTransformerHelper;
import com.brivetro.highstudent.entity.CompositionDetailBean;
import com.brivetro.highstudent.entity.DetailTopTypeBean;
import com.brivetro.highstudent.entity.ExpandedVocabularyBean;
import com.brivetro.highstudent.entity.IncomeDetailsBean;
import com.brivetro.highstudent.entity.PieData;
import com.brivetro.highstudent.entity.PracticeTestsBean;
import com.brivetro.highstudent.utils.CallbackHolder;
import com.brivetro.highstudent.utils.CompositionHelper;
import com.brivetro.highstudent.utils.ParentWeChatBinder;
import com.brivetro.highstudent.utils.RoundedCornersTransformation;
import com.brivetro.highstudent.utils.SpHelper;
import com.brivetro.highstudent.utils.TestResourceManager;
import com.brivetro.highstudent.view.CountPieChart;
import com.brivetro.highstudent.view.ChartEntry;
import com.brivetro.highstudent.view.HorizontalItemDecoration;
import com.brivetro.highstudent.view.MyListView;
import com.brivetro.highstudent.view.PieSlice;
import com.brivetro.highstudent.view.PieView;
import com.brivetro.highstudent.widget.MyGridView;

import java.util.ArrayList;
import java.util.List;
import io.reactivex.disposables.Disposable;

/**
 * Acts as the click listener for the back button, the three special-word rows, the cover image and
 * the video entry. Grid items and tabs use their own lambdas, which bindListeners sets.
 */
public class AIReviewDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Filled by setupExtraStudy from the expanded-vocabulary bean. It is read afterwards to choose
     * both the tab set and the scroll mapping, and stays null until that step has run.
     */
    List<ExpandedVocabularyBean.RelatedDTO> relatedList;
    /**
     * Reassigned by both setupGradeChart and setupTopTypeTabs. Each RecyclerView keeps the
     * instance it was given, so this field only holds the last one created.
     */
    private LinearLayoutManager horizontalLayoutManager;
    private ImageView backButton;
    private TextView tvFileName;
    private MyGridView nounGrid;
    private MyGridView functionWordGrid;
    private TextView tvWordPosTotal;
    private TextView tvFunctionWordTotal;
    private TextView tvConjunctionCount;
    private TextView tvStopwordCount;
    private TextView tvForeignWordCount;
    private TextView tvSimpleSentenceCount;
    private TextView tvCompoundSentenceCount;
    private TextView tvComplexSentenceCount;
    private TextView tvCompoundComplexCount;
    private TextView tvStudentTotal;
    private TextView tvLongWordTotal;
    private TextView tvSentenceWordTotal;
    private TextView tvSentenceTypeTotal;
    private LinearLayout wordSectionLayout;
    private LinearLayout sentenceSectionLayout;
    private LinearLayout tableSectionLayout;
    private LinearLayout extraStudySectionLayout;
    private LinearLayout coverImageContainer;
    private LinearLayout conjunctionButton;
    private LinearLayout stopwordButton;
    private LinearLayout foreignWordButton;
    private RelativeLayout videoEntryLayout;
    private RecyclerView topTypeRecycler;
    private NestedScrollView scrollView;
    private RelativeLayout stickyTabBar;
    private MyListView simpleSentenceList;
    private MyListView compoundSentenceList;
    private MyListView complexSentenceList;
    private MyListView compoundComplexList;
    private CountPieChart wordLengthChart;
    private CountPieChart sentenceLengthChart;
    private PieView sentenceTypePie;
    private RecyclerView extraStudyRecycler;
    private ImageView extraStudyIcon;
    private ImageView videoButton;
    private RecyclerView barGraphRecycler;
    private List<IncomeDetailsBean> barGraphData;
    private BarGraphAdapter barGraphAdapter;
    private WordCategoryAdapter nounGridAdapter;
    private FunctionWordAdapter functionGridAdapter;
    private NumberedLabelAdapter simpleSentenceAdapter;
    private NumberedTextAdapter2 compoundSentenceAdapter;
    private NumberedTextAdapter complexSentenceAdapter;
    private NumberedStringAdapter compoundComplexSentenceAdapter;
    private CompositionExtraStudyAdapter extraStudyAdapter;
    private DetailTopAdapter topTypeAdapter;
    /**
     * Tab models shown by topTypeAdapter. Exactly one has current set, starting with the first,
     * and the tab listener moves that flag when a tab is tapped.
     */
    private List<DetailTopTypeBean> topTypeItems;
    /**
     * Holds the last tab model built by buildTopTypeItems, since every pass of its loops
     * overwrites it.
     */
    private DetailTopTypeBean currentTopType;
    private CompositionDetailBean compositionDetail;
    private ExpandedVocabularyBean expandedVocabulary;
    private ProgressDialog progressDialog;
    /**
     * Six word-class counts stored as strings, in the order noun, pronoun, adjective, adverb,
     * verb, numeral. The grid click handler parses them back to decide whether a tap opens a list.
     */
    private List<String> nounCounts;
    private TestResourceManager practiceLauncher;
    /**
     * Four function-word counts as strings, in the order article, preposition, conjunction,
     * interjection, matching the tab 1 positions of getWordCount.
     */
    private List<String> functionWordCounts;
    /**
     * Scratch result for the word-list lookups. Each lookup replaces it, and getWordList returns
     * whatever the last lookup left here.
     */
    private List<String> tempWordList;
    /**
     * Receives the no-permission case from handlePracticeTests.
     */
    private ExpiredContentHelper authHelper;

    /**
     * Totals are computed in the setup steps and written to their TextViews. The three
     * special-word counts also let openWordList skip rows that have nothing to show.
     */
    private int wordPosTotal = 0;
    private int functionWordTotal = 0;
    private int conjunctionCount = 0;
    private int stopwordCount = 0;
    private int foreignWordCount = 0;

    private int simpleSentenceCount = 0;
    private int compoundSentenceCount = 0;
    private int complexSentenceCount = 0;
    private int compoundComplexSentenceCount = 0;
    /**
     * Sum of the five grade buckets, shown beside the bar chart.
     */
    private int totalGradeCount = 0;

    private int longWordTotal = 0;
    private int sentenceWordTotal = 0;
    /**
     * setupSentenceTypeChart accumulates this with += rather than assigning it, so the value is
     * right only while that method runs once per instance.
     */
    private int sentenceTypeTotal = 0;
    private List<Float> wordLengthValues;
    /**
     * Chart entry lists are created with the activity and appended to by the chart setup methods
     * without being cleared, so those methods must each run once.
     */
    private List<ChartEntry> wordLengthEntries = new ArrayList<>();
    private List<Float> sentenceLengthValues;
    private List<ChartEntry> sentenceLengthEntries = new ArrayList<>();
    private List<Float> sentenceTypeValues;

    private List<String> simpleSentences;
    private List<String> compoundSentences;
    private List<String> complexSentences;
    private List<String> compoundComplexSentences;

    /**
     * Does nothing when the dialog was never created or is already hidden, so both request
     * callbacks can call it unconditionally.
     */
    private void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Assumes compositionDetail and expandedVocabulary are set, because the setup steps read their
     * statistics and related items without null checks. setupExtraStudy must run before
     * setupTopTypeTabs, since the tab set is chosen from the relatedList it fills.
     */
    private void setupViews() {

        setupPartOfSpeech();//NOTE 词性分析
        setupFunctionWords();//NOTE 虚词分析
        setupSpecialWordCounts();//NOTE 特殊词
        setupSentenceCounts();//NOTE 基础句型
        setupCharts();//NOTE 图表分析
        setupExtraStudy();//NOTE 拓展学习
        
        //NOTE 文章封面显示
        if (compositionDetail != null  && !TextUtils.isEmpty(compositionDetail.getFileImgUrl())) {
            // Reached only when the cover URL is non-empty. The image loads into the cover
            // ImageView, which onClick also treats as a video button. The placeholder shows while
            // loading, and the error drawable appears if the load fails.
            coverImageContainer.setVisibility(View.VISIBLE);
            Glide.with(this)
                    .load(compositionDetail.getFileImgUrl())
                    .transform(new RoundedCornersTransformation(this, 5))
                    .placeholder(R.drawable.img_cover_placeholder)
                    .error(R.drawable.video_cover_error)
                    .into(videoButton);
        } else {
            // With no cover URL the whole container is hidden, and buildTopTypeItems then picks a
            // tab set without the last tab.
            coverImageContainer.setVisibility(View.GONE);
        }
        //NOTE 顶部类型栏构建
        setupTopTypeTabs();
    }

    /**
     * Returns a count for grid tab 0 (six word classes), tab 1 (four function words) or tabs 2–4
     * (special words). For tabs 2–4 itemPosition is ignored. Unknown indexes give 0.
     */
    private int getWordCount(int currentTabIndex, int itemPosition) {
        // These index pairs must stay aligned with getPartOfSpeechLabel, the word-list helpers and
        // the order of nounCounts and functionWordCounts. For example, tab 1 position 2 means the
        // conjunction entry in all of them.
        if (currentTabIndex == 0) {
            //词性
            if (itemPosition == 0) {
                return compositionDetail.getStatistics().getNoun_count();
            } else if (itemPosition == 1) {
                return compositionDetail.getStatistics().getPron_count();
            } else if (itemPosition == 2) {
                return compositionDetail.getStatistics().getAdj_count();
            } else if (itemPosition == 3) {
                return compositionDetail.getStatistics().getAdv_count();
            } else if (itemPosition == 4) {
                return compositionDetail.getStatistics().getVerb_count();
            } else if (itemPosition == 5) {
                return compositionDetail.getStatistics().getNum_count();
            }
        } else if (currentTabIndex == 1) {
            //虚词
            if (itemPosition == 0) {
                return compositionDetail.getStatistics().getArt_count();
            } else if (itemPosition == 1) {
                return compositionDetail.getStatistics().getPrep_count();
            } else if (itemPosition == 2) {
                return compositionDetail.getStatistics().getConj_count();
            } else if (itemPosition == 3) {
                return compositionDetail.getStatistics().getInterj_count();
            }
        } else {
            //特殊词汇  当前tab的位置对应于index

            if (currentTabIndex == 2) {
                //过渡词
                return compositionDetail.getStatistics().getConjunction_word_count().size();
            } else if (currentTabIndex == 3) {
                return compositionDetail.getStatistics().getStopwords_count();
            } else if (currentTabIndex == 4) {
                //外来词
                return compositionDetail.getStatistics().getForeign_count();
            }
        }
        return 0;
    }

    /**
     * Picks one of four tab sets from two facts: whether relatedList is empty and whether the
     * cover URL is empty. Empty related with a cover gives 4 tabs, empty related without a cover
     * gives 3, and related without a cover gives 4 including extra study. Every other case falls
     * to the 5-tab set, including related with a cover or a null relatedList or compositionDetail.
     * The tab listener repeats these conditions to pick the matching scroll mapping, so both
     * places must change together.
     */
    private void buildTopTypeItems() {
        topTypeItems = new ArrayList<>();
        topTypeItems.clear();

        if (relatedList != null && relatedList.size() == 0 && compositionDetail != null && !TextUtils.isEmpty(compositionDetail.getFileImgUrl())) {
            for (int i = 0; i < 4; i++) {
                currentTopType = new DetailTopTypeBean();
                currentTopType.setName(getTopTypeNameWithImage(i));
                // Only the first tab starts selected, so the strip opens on the top of the page.
                if (i == 0) {
                    currentTopType.setCurrent(true);
                } else {
                    currentTopType.setCurrent(false);
                }
                topTypeItems.add(currentTopType);
            }
        } else if (relatedList != null && relatedList.size() == 0 && compositionDetail != null && TextUtils.isEmpty(compositionDetail.getFileImgUrl())) {
            for (int i = 0; i < 3; i++) {
                currentTopType = new DetailTopTypeBean();
                currentTopType.setName(getTopTypeNameNoImage(i));
                if (i == 0) {
                    currentTopType.setCurrent(true);
                } else {
                    currentTopType.setCurrent(false);
                }
                topTypeItems.add(currentTopType);
            }
        } else if (relatedList != null && relatedList.size() > 0 && compositionDetail != null && TextUtils.isEmpty(compositionDetail.getFileImgUrl())) {
            for (int i = 0; i < 4; i++) {
                currentTopType = new DetailTopTypeBean();
                currentTopType.setName(getTopTypeNameWithRelated(i));
                if (i == 0) {
                    currentTopType.setCurrent(true);
                } else {
                    currentTopType.setCurrent(false);
                }
                topTypeItems.add(currentTopType);
            }
        } else {
            for (int i = 0; i < 5; i++) {
                currentTopType = new DetailTopTypeBean();
                currentTopType.setName(getTopTypeNameFull(i));
                if (i == 0) {
                    currentTopType.setCurrent(true);
                } else {
                    currentTopType.setCurrent(false);
                }
                topTypeItems.add(currentTopType);
            }
        }
    }

    /**
     * The nine buckets go in from the longest range to the shortest, which is the order
     * getSentenceLengthLabel and the colour array use. sentenceWordTotal is their sum; for
     * example, bucket counts 0,0,1,2,3,4,5,6,7 give 28.
     */
    private void buildSentenceLengthData() {
        sentenceLengthValues = new ArrayList<>();
        sentenceLengthValues.clear();
        sentenceLengthValues.add((float) compositionDetail.getStatistics().getSentence_word_51more());
        sentenceLengthValues.add((float) compositionDetail.getStatistics().getSentence_word_41to50());
        sentenceLengthValues.add((float) compositionDetail.getStatistics().getSentence_word_31to40());
        sentenceLengthValues.add((float) compositionDetail.getStatistics().getSentence_word_26to30());
        sentenceLengthValues.add((float) compositionDetail.getStatistics().getSentence_word_21to25());
        sentenceLengthValues.add((float) compositionDetail.getStatistics().getSentence_word_16to20());
        sentenceLengthValues.add((float) compositionDetail.getStatistics().getSentence_word_11to15());
        sentenceLengthValues.add((float) compositionDetail.getStatistics().getSentence_word_6to10());
        sentenceLengthValues.add((float) compositionDetail.getStatistics().getSentence_word_1to5());
        sentenceWordTotal = compositionDetail.getStatistics().getSentence_word_51more() +
                compositionDetail.getStatistics().getSentence_word_41to50() +
                compositionDetail.getStatistics().getSentence_word_31to40() +
                compositionDetail.getStatistics().getSentence_word_26to30() +
                compositionDetail.getStatistics().getSentence_word_21to25() +
                compositionDetail.getStatistics().getSentence_word_16to20() +
                compositionDetail.getStatistics().getSentence_word_11to15() +
                compositionDetail.getStatistics().getSentence_word_6to10() +
                compositionDetail.getStatistics().getSentence_word_1to5();
    }

    /**
     * No total is kept here, because setupSentenceTypeChart adds the four values itself. The order
     * simple, complex, compound, compound-complex is not the order setupSentenceCounts uses for
     * its headers.
     */
    private void buildSentenceTypeData() {
        sentenceTypeValues = new ArrayList<>();
        sentenceTypeValues.clear();
        // 顺序与 getSentenceTypeLabel 一致
        sentenceTypeValues.add((float) compositionDetail.getStatistics().getSentence_simple_count());    // 简单句
        sentenceTypeValues.add((float) compositionDetail.getStatistics().getSentence_complex_count());   // 复合句
        sentenceTypeValues.add((float) compositionDetail.getStatistics().getSentence_compound_count());   // 并列句
        sentenceTypeValues.add((float) compositionDetail.getStatistics().getSentence_compound_complex_count());   // 并列复合句
    }

    /**
     * Five buckets from the longest words to the shortest, summed into longWordTotal. For example,
     * counts 2,5,20,40,33 give 100, and each slice gets that total.
     */
    private void buildWordLengthData() {
        wordLengthValues = new ArrayList<>();
        wordLengthValues.clear();
        // 顺序与 getWordLengthLabel 一致
        wordLengthValues.add((float) compositionDetail.getStatistics().getLong_word_16more());    // > 15
        wordLengthValues.add((float) compositionDetail.getStatistics().getLong_word_11to15());   // 11~15
        wordLengthValues.add((float) compositionDetail.getStatistics().getLong_word_7to10());    // 7~10
        wordLengthValues.add((float) compositionDetail.getStatistics().getLong_word_4to6());     // 4~6
        wordLengthValues.add((float) compositionDetail.getStatistics().getLong_word_4less());    // < 4
        longWordTotal = compositionDetail.getStatistics().getLong_word_16more() +
                compositionDetail.getStatistics().getLong_word_11to15() +
                compositionDetail.getStatistics().getLong_word_7to10() +
                compositionDetail.getStatistics().getLong_word_4to6() +
                compositionDetail.getStatistics().getLong_word_4less();
    }

    /**
     * Must run before initData, because setupViews writes to these views and initData sets the
     * file-name label.
     */
    private void bindViews() {
        // 基本UI组件
        scrollView = findViewById(R.id.scrollView);
        backButton = findViewById(R.id.iv_back);
        stickyTabBar = findViewById(R.id.tab_contain);
        RelativeLayout topTypeLayout = findViewById(R.id.recycler_top_type2);
        topTypeRecycler = findViewById(R.id.recycler_detail_top);
        
        // 词汇分析相关组件
        LinearLayout wordPosLayout = findViewById(R.id.ll_function_word);
        tvWordPosTotal = findViewById(R.id.tv_word_pos_total);
        nounGrid = findViewById(R.id.gv_noun);
        tvFunctionWordTotal = findViewById(R.id.tv_function_word_total);
        functionWordGrid = findViewById(R.id.gv_function_word);
        conjunctionButton = findViewById(R.id.ll_conjunction_word);
        tvConjunctionCount = findViewById(R.id.tv_conjunction_word);
        stopwordButton = findViewById(R.id.ll_stopword);
        tvStopwordCount = findViewById(R.id.tv_stopword);
        foreignWordButton = findViewById(R.id.ll_foreign_word);
        tvForeignWordCount = findViewById(R.id.tv_foreign_word);
        
        // 句式分析相关组件
        RelativeLayout sentenceLayout = findViewById(R.id.rl_sentence_analysis);
        LinearLayout simpleSentenceLayout = findViewById(R.id.ll_simple_sentence);
        tvSimpleSentenceCount = findViewById(R.id.tv_sentence_type_one);
        simpleSentenceList = findViewById(R.id.lv_sentence_one);
        LinearLayout compoundSentenceLayout = findViewById(R.id.ll_compound_sentence);
        tvCompoundSentenceCount = findViewById(R.id.tv_sentence_type_two);
        compoundSentenceList = findViewById(R.id.lv_sentence_two);
        LinearLayout complexSentenceLayout = findViewById(R.id.ll_complex_sentence);
        tvComplexSentenceCount = findViewById(R.id.tv_sentence_type_three);
        complexSentenceList = findViewById(R.id.lv_sentence_three);
        LinearLayout compoundComplexLayout = findViewById(R.id.ll_compound_complex_sentence);
        tvCompoundComplexCount = findViewById(R.id.tv_sentence_type_four);
        compoundComplexList = findViewById(R.id.lv_sentence_four);
        
        // 统计图表相关组件
        barGraphRecycler = findViewById(R.id.mc_bar_graph);
        RelativeLayout barGraphLayout = findViewById(R.id.rl_bar_graph);
        LinearLayout studentTotalLayout = findViewById(R.id.ll_grade_word);
        tvStudentTotal = findViewById(R.id.tv_student_total);
        LinearLayout longWordTotalLayout = findViewById(R.id.ll_word_length);
        tvLongWordTotal = findViewById(R.id.tv_long_word_total);
        LinearLayout sentenceWordTotalLayout = findViewById(R.id.ll_sentence_length);
        tvSentenceWordTotal = findViewById(R.id.tv_sentence_word_total);
        LinearLayout sentenceTypeTotalLayout = findViewById(R.id.ll_sentence_pattern);
        tvSentenceTypeTotal = findViewById(R.id.tv_sentence_type_total);
        wordLengthChart = findViewById(R.id.chart_word_length);
        sentenceLengthChart = findViewById(R.id.chart_sentence_length);
        sentenceTypePie = findViewById(R.id.pie_sentence_type);
        
        // 各分区容器
        wordSectionLayout = findViewById(R.id.word_contain);
        sentenceSectionLayout = findViewById(R.id.sentence_contain);
        tableSectionLayout = findViewById(R.id.layout_table_contain);
        extraStudySectionLayout = findViewById(R.id.extra_study_contain);
        coverImageContainer = findViewById(R.id.top_contain);
        LinearLayout chartContainer = findViewById(R.id.layout_chart_contain);

        // 拓展学习相关组件
        extraStudyRecycler = findViewById(R.id.rv_special_words);
        extraStudyIcon = findViewById(R.id.iv_extra_study);
        videoButton = findViewById(R.id.iv_top_image);
        RelativeLayout topImageLayout = findViewById(R.id.fl_top);
        RelativeLayout topLayout = findViewById(R.id.rl_top);
        videoEntryLayout = findViewById(R.id.rl_video);
        tvFileName = findViewById(R.id.tv_file_name);
    }

    /**
     * Used by the 5-tab set and by the 4-tab set that has related items and no cover. The target
     * is the sum of the heights of the sections above, read at tap time. For example, word 900,
     * sentence 1500 and extra study 600 px put position 3 at 3000. Positions outside 0–4 do
     * nothing.
     */
    private void scrollToFullSection(int position) {
        if (position == 0) {
            scrollView.scrollTo(0, 0);
        } else if (position == 1) {
            scrollView.scrollTo(0, wordSectionLayout.getHeight());
        } else if (position == 2) {
            scrollView.scrollTo(0, wordSectionLayout.getHeight() + sentenceSectionLayout.getHeight());
        } else if (position == 3) {
            scrollView.scrollTo(0, wordSectionLayout.getHeight() + sentenceSectionLayout.getHeight() + extraStudySectionLayout.getHeight());
        } else if (position == 4) {
            scrollView.scrollTo(0, wordSectionLayout.getHeight() + sentenceSectionLayout.getHeight() + extraStudySectionLayout.getHeight() + tableSectionLayout.getHeight());
        }
    }

    /**
     * Used by the 4-tab set with a cover and no related items. The extra-study height is left out,
     * so position 3 lands below the word, sentence and table sections; for example, 900+1500+700
     * gives 3100.
     */
    private void scrollToPartialSection(int position) {
        if (position == 0) {
            scrollView.scrollTo(0, 0);
        } else if (position == 1) {
            scrollView.scrollTo(0, wordSectionLayout.getHeight());
        } else if (position == 2) {
            scrollView.scrollTo(0, wordSectionLayout.getHeight() + sentenceSectionLayout.getHeight());
        } else if (position == 3) {
            scrollView.scrollTo(0, wordSectionLayout.getHeight() + sentenceSectionLayout.getHeight() + tableSectionLayout.getHeight());
        }
    }

    /**
     * Three-tab mapping: position 0 goes to the top, 1 to the word-section height, and 2 to the
     * word plus sentence heights. Any other position is ignored.
     */
    private void scrollToInitialSection(int position) {
        if (position == 0) {
            scrollView.scrollTo(0, 0);
        } else if (position == 1) {
            scrollView.scrollTo(0, wordSectionLayout.getHeight());
        } else if (position == 2) {
            scrollView.scrollTo(0, wordSectionLayout.getHeight() + sentenceSectionLayout.getHeight());
        }
    }

    /**
     * Needs topTypeAdapter, which exists only after setupTopTypeTabs, so onCreate calls this after
     * initData.
     */
    private void bindListeners() {
        backButton.setOnClickListener(this);
        conjunctionButton.setOnClickListener(this);
        stopwordButton.setOnClickListener(this);
        foreignWordButton.setOnClickListener(this);
        videoButton.setOnClickListener(this);
        videoEntryLayout.setOnClickListener(this);

        // Parses the count string at the tapped position, and a zero count opens nothing. The
        // words are joined with commas and no trailing comma, so [cat, dog] gives "cat,dog". The
        // count passed on comes from getWordCount, not from the list size.
        nounGrid.setOnItemClickListener((parent, view, position, id) -> {
            int count = Integer.parseInt(nounCounts.get(position));
            if (count > 0) {
                List<String> wordList = getWordList(0, position);
                String wordStr = "";
                for (int i = 0; i < wordList.size(); i++) {
                    if (i != wordList.size() - 1) {
                        wordStr += wordList.get(i) + ",";
                    } else {
                        wordStr += wordList.get(i);
                    }
                }
                CompositionWordsDetailActivity.start(AIReviewDetailActivity.this,
                        getPartOfSpeechLabel(0, position),
                        String.valueOf(getWordCount(0, position)),
                        wordStr);
            }
        });

        // Same flow as the word-class grid but with tab index 1, so positions map to the four
        // function-word entries.
        functionWordGrid.setOnItemClickListener((parent, view, position, id) -> {
            int count = Integer.parseInt(functionWordCounts.get(position));
            if (count > 0) {
                List<String> wordList = getWordList(1, position);
                String wordStr = "";
                for (int i = 0; i < wordList.size(); i++) {
                    if (i != wordList.size() - 1) {
                        wordStr += wordList.get(i) + ",";
                    } else {
                        wordStr += wordList.get(i);
                    }
                }
                CompositionWordsDetailActivity.start(AIReviewDetailActivity.this,
                        getPartOfSpeechLabel(1, position),
                        String.valueOf(getWordCount(1, position)),
                        wordStr);
            }
        });

        // Moves the single current flag to the tapped tab and redraws the strip. It then scrolls
        // using the mapping that matches the tab set buildTopTypeItems chose under the same
        // conditions.
        topTypeAdapter.setOnTypeSelectedListener(position -> {
            // 更新选中状态
            for (int i = 0; i < topTypeItems.size(); i++) {
                topTypeItems.get(i).setCurrent(false);
            }

            topTypeItems.get(position).setCurrent(true);
            if (topTypeAdapter != null) {
                topTypeAdapter.notifyDataSetChanged();
            }

            // 根据选中项滚动到对应位置
            if (relatedList != null && relatedList.size() == 0 && compositionDetail != null && !TextUtils.isEmpty(compositionDetail.getFileImgUrl())) {
                scrollToPartialSection(position);
            } else if (relatedList != null && relatedList.size() == 0 && compositionDetail != null && TextUtils.isEmpty(compositionDetail.getFileImgUrl())) {
                scrollToInitialSection(position);
            } else if (relatedList != null && relatedList.size() > 0 && compositionDetail != null && TextUtils.isEmpty(compositionDetail.getFileImgUrl())) {
                // The last two branches share one mapping because both of their tab sets place
                // extra study before the chart tab.
                scrollToFullSection(position);
            } else {
                scrollToFullSection(position);
            }
        });
    }

    /**
     * Each chart method builds its own data from the statistics and fills its own total label.
     * None reads another's results.
     */
    private void setupCharts() {
        setupGradeChart();
        setupWordLengthChart();
        setupSentenceLengthChart();
        setupSentenceTypeChart();
    }

    /**
     * Replaces relatedList with a fresh list of the related items, so a null or empty related list
     * leaves it empty rather than null. An empty list hides the extra-study icon and section, and
     * also changes which tab set buildTopTypeItems picks.
     */
    private void setupExtraStudy() {
        extraStudyRecycler.setLayoutManager(new LinearLayoutManager(this));
        relatedList = new ArrayList<>();
        if (expandedVocabulary.getRelated() != null && expandedVocabulary.getRelated().size() > 0) {
            relatedList.addAll(expandedVocabulary.getRelated());
        }
        extraStudyAdapter = new CompositionExtraStudyAdapter(this, relatedList);
        extraStudyRecycler.setAdapter(extraStudyAdapter);
        if (relatedList.size() == 0) {
            extraStudyIcon.setVisibility(View.GONE);
            extraStudySectionLayout.setVisibility(View.GONE);
        }
        extraStudyAdapter.setExtraStudyClickListener(new CompositionExtraStudyAdapter.ExtraStudyClickListener() {
        });
    }

    /**
     * The total and the grid entries come from the same four counts, so the total always equals
     * the grid sum; for example, 12+20+9+1 gives 42. The entry order must match tab 1 of
     * getWordCount and getFunctionWordList.
     */
    private void setupFunctionWords() {
        functionWordTotal = compositionDetail.getStatistics().getArt_count() +
                compositionDetail.getStatistics().getPrep_count() +
                compositionDetail.getStatistics().getConj_count() +
                compositionDetail.getStatistics().getInterj_count();
        tvFunctionWordTotal.setText(functionWordTotal + "");
        functionWordCounts = new ArrayList<>();
        functionWordCounts.clear();
        functionWordCounts.add(compositionDetail.getStatistics().getArt_count() + "");
        functionWordCounts.add(compositionDetail.getStatistics().getPrep_count() + "");
        functionWordCounts.add(compositionDetail.getStatistics().getConj_count() + "");
        functionWordCounts.add(compositionDetail.getStatistics().getInterj_count() + "");
        functionGridAdapter = new FunctionWordAdapter(this, functionWordCounts);
        functionWordGrid.setAdapter(functionGridAdapter);
    }

    /**
     * Builds five bars whose labels and values share an index in getGradeLabel and getGradeCount,
     * using the count as both income and ratio. The total shown is the sum of the same five
     * counts; for example, 3,10,8,4,1 gives 26.
     */
    private void setupGradeChart() {
        barGraphData = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            IncomeDetailsBean item = new IncomeDetailsBean();
            item.setData(getGradeLabel(i));
            item.setIncome(getGradeCount(i));
            item.setRatio(getGradeCount(i));
            barGraphData.add(item);
        }
        horizontalLayoutManager = new LinearLayoutManager(this);
        horizontalLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        barGraphRecycler.setLayoutManager(horizontalLayoutManager);
        barGraphRecycler.addItemDecoration(new HorizontalItemDecoration(20, this));
        barGraphAdapter = new BarGraphAdapter(this, barGraphData);
        barGraphRecycler.setAdapter(barGraphAdapter);
        totalGradeCount = compositionDetail.getStatistics().getLower_7_count() +
                compositionDetail.getStatistics().getGrade_7_count() +
                compositionDetail.getStatistics().getGrade_8_count() +
                compositionDetail.getStatistics().getGrade_9_count() +
                compositionDetail.getStatistics().getHigher_9_count();
        tvStudentTotal.setText(totalGradeCount + "");
    }

    /**
     * Index order must match getGradeLabel, and any index outside 0–4 gives 0.
     */
    private int getGradeCount(int position) {
        if (position == 0) {
            return compositionDetail.getStatistics().getLower_7_count();
        } else if (position == 1) {
            return compositionDetail.getStatistics().getGrade_7_count();
        } else if (position == 2) {
            return compositionDetail.getStatistics().getGrade_8_count();
        } else if (position == 3) {
            return compositionDetail.getStatistics().getGrade_9_count();
        } else if (position == 4) {
            return compositionDetail.getStatistics().getHigher_9_count();
        }
        return 0;
    }

    /**
     * Sums the six word-class counts for the header and stores each count as a string for the
     * grid. For example, 30,5,12,8,25,2 gives 82. The order must match tab 0 of getWordCount.
     */
    private void setupPartOfSpeech() {
        wordPosTotal = compositionDetail.getStatistics().getNoun_count() +
                compositionDetail.getStatistics().getPron_count() +
                compositionDetail.getStatistics().getAdj_count() +
                compositionDetail.getStatistics().getAdv_count() +
                compositionDetail.getStatistics().getVerb_count() +
                compositionDetail.getStatistics().getNum_count();
        tvWordPosTotal.setText(wordPosTotal + "");
        nounCounts = new ArrayList<>();
        nounCounts.clear();
        nounCounts.add(compositionDetail.getStatistics().getNoun_count() + "");
        nounCounts.add(compositionDetail.getStatistics().getPron_count() + "");
        nounCounts.add(compositionDetail.getStatistics().getAdj_count() + "");
        nounCounts.add(compositionDetail.getStatistics().getAdv_count() + "");
        nounCounts.add(compositionDetail.getStatistics().getVerb_count() + "");
        nounCounts.add(compositionDetail.getStatistics().getNum_count() + "");
        nounGridAdapter = new WordCategoryAdapter(this, nounCounts);
        nounGrid.setAdapter(nounGridAdapter);
    }

    /**
     * Writes the four counts to their headers. Each sentence list gets an adapter only when it is
     * non-empty, so an empty list leaves its ListView without one. The four list getters must
     * return non-null lists, because size() is called on each.
     */
    private void setupSentenceCounts() {
        simpleSentenceCount = compositionDetail.getStatistics().getSentence_simple_count();
        compoundSentenceCount = compositionDetail.getStatistics().getSentence_compound_count();
        complexSentenceCount = compositionDetail.getStatistics().getSentence_complex_count();
        compoundComplexSentenceCount = compositionDetail.getStatistics().getSentence_compound_complex_count();
        tvSimpleSentenceCount.setText(simpleSentenceCount + "");
        tvCompoundSentenceCount.setText(compoundSentenceCount + "");
        tvComplexSentenceCount.setText(complexSentenceCount + "");
        tvCompoundComplexCount.setText(compoundComplexSentenceCount + "");
        simpleSentences = new ArrayList<>();
        compoundSentences = new ArrayList<>();
        complexSentences = new ArrayList<>();
        compoundComplexSentences = new ArrayList<>();
        simpleSentences = compositionDetail.getStatistics().getSentence_simple_list();
        compoundSentences = compositionDetail.getStatistics().getSentence_compound_list();
        complexSentences = compositionDetail.getStatistics().getSentence_complex_list();
        compoundComplexSentences = compositionDetail.getStatistics().getSentence_compound_complex_list();
        if (simpleSentences.size() > 0) {
            simpleSentenceAdapter = new NumberedLabelAdapter(this, simpleSentences);
            simpleSentenceList.setAdapter(simpleSentenceAdapter);
        }
        if (compoundSentences.size() > 0) {
            compoundSentenceAdapter = new NumberedTextAdapter2(this, compoundSentences);
            compoundSentenceList.setAdapter(compoundSentenceAdapter);
        }
        if (complexSentences.size() > 0) {
            complexSentenceAdapter = new NumberedTextAdapter(this, complexSentences);
            complexSentenceList.setAdapter(complexSentenceAdapter);
        }
        if (compoundComplexSentences.size() > 0) {
            compoundComplexSentenceAdapter = new NumberedStringAdapter(this, compoundComplexSentences);
            compoundComplexList.setAdapter(compoundComplexSentenceAdapter);
        }
    }

    /**
     * Needs buildSentenceLengthData to fill the values and the total first. Each slice pairs the
     * bucket value with the colour and label at the same index and also carries sentenceWordTotal.
     */
    private void setupSentenceLengthChart() {
        buildSentenceLengthData();

        // 使用渐变蓝色系颜色
        String[] colors = new String[]{
                "#0004AF",  // > 50 (深蓝色)
                "#0047D8",  // 41-50 (蓝色)
                "#006CDB",  // 31-40 (中蓝色)
                "#008AEA",  // 26-30 (浅蓝色)
                "#1F9FF8",  // 21-25 (天蓝色)
                "#7CC4F7",  // 16-20 (淡蓝色)
                "#A1D3F7",  // 11-15 (很淡的蓝色)
                "#C6E3F7",  // 6-10 (最淡的蓝色)
                "#EBF2F7"   // < 6 (近白色蓝色)
        };

        // The fixed count of 9 must match both the colour array and the value list, or get(i) and
        // colors[i] go out of range.
        for (int i = 0; i < 9; i++) {
            PieSlice entry = new PieSlice(sentenceLengthValues.get(i), colors[i], getSentenceLengthLabel(i), sentenceWordTotal);
            sentenceLengthEntries.add(entry);
        }

        sentenceLengthChart.setData(sentenceLengthEntries);
        sentenceLengthChart.setAnimEnable(true);
        sentenceLengthChart.setLegendVisible(true);
        sentenceLengthChart.setTitleText("");
        sentenceLengthChart.setMode(1);
        tvSentenceWordTotal.setText(sentenceWordTotal + "");
    }

    private void initData() {
        // A missing extra leaves its field null, and the file-name label is set only when the
        // composition extra is present. setupViews runs last, after authHelper and
        // practiceLauncher exist, so later handlers can use them.
        Intent intent = getIntent();
        // The keys "data" and "expandedVocabularyBean" must match the ones start puts.
        if (intent.getSerializableExtra("data") != null) {
            compositionDetail = (CompositionDetailBean) intent.getSerializableExtra("data");
            tvFileName.setText(compositionDetail.getFileName() + "");
        }
        if (intent.getSerializableExtra("expandedVocabularyBean") != null) {
            expandedVocabulary = (ExpandedVocabularyBean) intent.getSerializableExtra("expandedVocabularyBean");
        }
        new CompositionHelper(this);
        new SpHelper(this);
        authHelper = new ExpiredContentHelper(this);
        practiceLauncher = new TestResourceManager(this);
        setupViews();
    }

    /**
     * Creates the dialog once and reuses it afterwards. It cannot be cancelled by the user, so
     * only the request callbacks close it.
     */
    private void initProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setTitle("数据加载");
            progressDialog.setMessage("数据加载中......");
            progressDialog.setCancelable(false);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        }
    }

    /**
     * Builds four pie entries and adds each value to sentenceTypeTotal. The int += float narrows
     * each sum back to int, so counts 10,4,6,2 show 22.
     */
    private void setupSentenceTypeChart() {
        buildSentenceTypeData();
        List<PieData> pieDataList = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            PieData data = new PieData();
            data.setName(getSentenceTypeLabel(i));
            data.setValue(sentenceTypeValues.get(i));
            sentenceTypeTotal += sentenceTypeValues.get(i);
            pieDataList.add(data);
        }
        sentenceTypePie.setData(pieDataList);
        tvSentenceTypeTotal.setText(sentenceTypeTotal + "");
    }

    private void setupTopTypeTabs() {
        // The list must be built before the adapter is created, because the adapter is given that
        // list.
        buildTopTypeItems();
        horizontalLayoutManager = new LinearLayoutManager(this);
        horizontalLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        topTypeRecycler.setLayoutManager(horizontalLayoutManager);
        topTypeRecycler.addItemDecoration(new HorizontalItemDecoration(10, this));
        topTypeAdapter = new DetailTopAdapter(this, topTypeItems);
        topTypeRecycler.setAdapter(topTypeAdapter);

        scrollView.getViewTreeObserver().addOnScrollChangedListener(() -> {
            scrollView.getScrollY();
        });

        // Hides the tab bar on downward scroll and restores it on upward scroll. Each branch
        // starts only from a resting translation, 0 or minus the bar height, so scroll events
        // during the 200 ms animation do not restart it.
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if (scrollY > oldScrollY) {
                    // 向下滚动
                    if (stickyTabBar.getTranslationY() == 0) {
                        // 开始隐藏
                        stickyTabBar.animate()
                                .translationY(-stickyTabBar.getHeight())
                                .setDuration(200)
                                .withEndAction(() -> stickyTabBar.setVisibility(View.GONE))
                                .start();
                    }
                } else if (scrollY < oldScrollY) {
                    // 向上滚动
                    if (stickyTabBar.getTranslationY() == -stickyTabBar.getHeight()) {
                        // 开始显示
                        stickyTabBar.animate()
                                .translationY(0)
                                .setDuration(200)
                                .start();
                        // The bar is made visible when the slide-in starts, while hiding sets GONE
                        // only when its animation ends, so the bar stays visible while moving in
                        // either direction.
                        stickyTabBar.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    /**
     * The conjunction-word count is the size of a collection, and the other two are plain counts.
     * These fields later let openWordList skip empty categories.
     */
    private void setupSpecialWordCounts() {
        conjunctionCount = compositionDetail.getStatistics().getConjunction_word_count().size();
        tvConjunctionCount.setText(conjunctionCount + "");
        stopwordCount = compositionDetail.getStatistics().getStopwords_count();
        tvStopwordCount.setText(stopwordCount + "");
        foreignWordCount = compositionDetail.getStatistics().getForeign_count();
        tvForeignWordCount.setText(foreignWordCount + "");
    }

    /**
     * Same pattern as the sentence-length chart, with five buckets, five colours and longWordTotal
     * passed to every slice.
     */
    private void setupWordLengthChart() {
        buildWordLengthData();
        String[] colors = new String[]{
                "#1F9FF8",  // > 15 (天蓝色)
                "#7CC4F7",  // 11-15 (淡蓝色)
                "#A1D3F7",  // 7-10 (很淡的蓝色)
                "#C6E3F7",  // 4-6 (最淡的蓝色)
                "#EBF2F7"   // < 4 (近白色蓝色)
        };
        for (int i = 0; i < 5; i++) {
            PieSlice entry = new PieSlice(wordLengthValues.get(i), colors[i], getWordLengthLabel(i), longWordTotal);
            wordLengthEntries.add(entry);
        }
        wordLengthChart.setData(wordLengthEntries);
        wordLengthChart.setAnimEnable(true);
        wordLengthChart.setLegendVisible(true);
        wordLengthChart.setTitleText("");
        wordLengthChart.setMode(0);
        tvLongWordTotal.setText(longWordTotal + "");
    }

    /**
     * Puts both beans and the two record ids as extras under fixed keys, then starts this activity
     * from the given context.
     */
    public static void start(Context context, ExpandedVocabularyBean bean, CompositionDetailBean compositionDetailBean, String practiceRecordId, String testRecordId) {
        Intent intent = new Intent(context, AIReviewDetailActivity.class);
        intent.putExtra("expandedVocabularyBean", bean);
        intent.putExtra("data", compositionDetailBean);
        intent.putExtra("practice_record_id", practiceRecordId);
        intent.putExtra("test_record_id", testRecordId);
        context.startActivity(intent);
    }

    /**
     * Does nothing until initProgressDialog has created the dialog, and never shows it twice.
     */
    private void showProgressDialog() {
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Positions 2, 3 and 4 are the three special-word rows, and a zero count for that row returns
     * before anything opens. Other positions skip the check and look up a list with no matching
     * branch.
     */
    private void openWordList(int position) {
        if (position == 2) {
            //过渡词
            if (conjunctionCount == 0) return;
        } else if (position == 3) {
            if (stopwordCount == 0) return;
        } else if (position == 4) {
            if (foreignWordCount == 0) return;
        }

        // Joined the same way as in the grid handlers; for example, [however, moreover] gives
        // "however,moreover". Here the count sent is the list size, and getPartOfSpeechLabel
        // ignores its second argument for these tabs.
        List<String> wordList = getSpecialWordList(position);
        String wordStr = "";
        for (int i = 0; i < wordList.size(); i++) {
            if (i != wordList.size() - 1) {
                wordStr += wordList.get(i) + ",";
            } else {
                wordStr += wordList.get(i);
            }
        }
        CompositionWordsDetailActivity.start(AIReviewDetailActivity.this,
                getPartOfSpeechLabel(position,0),
                String.valueOf(wordList.size()),
                wordStr);
    }

    /**
     * Shows the blocking dialog, then requests tests built from the given ids and reading types.
     * Both result callbacks dismiss the dialog before doing anything else.
     */
    public void requestPracticeTests(String gradeUnitId, String gradeId, String readingType1, int readingType, Integer readingType2) {
        PracticeParams params = new PracticeParams();
        initProgressDialog();
        showProgressDialog();
        RetrofitHandler.init().getPracticeTests(params.buildExerciseParams(gradeUnitId, gradeId, readingType1, readingType2, null))
                .compose(RxTransformerHelper.observableIO2Main(this))
                .subscribe(new BaseObserver<PracticeTestsBean>() {
                    @Override
                    protected void onSuccess(PracticeTestsBean bean) {
                        // A null body counts as having no tests: a toast is shown and this screen
                        // closes.
                        if (bean != null) {
                            dismissProgressDialog();
                            handlePracticeTests(bean);
                        } else {
                            dismissProgressDialog();
                            Toast.makeText(AIReviewDetailActivity.this, "当前考察点没有对应试题", Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    }

                    @Override
                    protected void onFailure(String errMsg) {
                        dismissProgressDialog();
                        Toast.makeText(AIReviewDetailActivity.this, errMsg, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    protected void onMySubscribe(Disposable disposable) {
                        // Registers the subscription with the shared disposable manager under a
                        // fixed key.
                        RxDisposableManagerImpl.getInstance().add("getPracticeTests", disposable);
                    }
                });
    }

    /**
     * When the info block is present with an auth status other than 1, the case goes to authHelper
     * and the method stops. Otherwise tests start only if the parent list is non-empty and the
     * resource download callback reports success; a download failure shows its message instead.
     */
    public void handlePracticeTests(PracticeTestsBean bean) {
        if (bean.getInfo() != null && bean.getInfo().getAuth().getStatus() != 1) {
            // 无权限时交给 authHelper 处理
            authHelper.handleResourceCheck(0);
            return;
        }

        if (bean.getInfo() != null && bean.getInfo().getTests() != null &&
                bean.getInfo().getTests().getTestParentList() != null &&
                bean.getInfo().getTests().getTestParentList().size() > 0) {

            practiceLauncher.loadResourcesFromBean(bean, new CallbackHolder.DownloadCallback() {
                @Override
                public void onSuccess() {
                    TestActivity.startActivityForZHL(AIReviewDetailActivity.this, 0, bean, "");
                }

                @Override
                public void onFail(String errorMsg) {
                    Toast.makeText(AIReviewDetailActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            // Also reached when info is null, because the auth check above is skipped in that
            // case.
            Toast.makeText(this, "没有对应试题", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View v) {
        // The cover image and the video entry row share one path. The video opens only when the
        // binder reports a bound account; otherwise its bind dialog is shown.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_top_image:
            case R.id.rl_video:
                ParentWeChatBinder.getInstance().bindWeChat(this, new ParentWeChatBinder.BindResultCallback() {
                    @Override
                    public void onResult(boolean isBound) {
                        if (isBound) {
                            // The file id must be a decimal integer string, because
                            // Integer.parseInt throws NumberFormatException for anything else.
                            MicroLectureVideoActivity.launchOnline(AIReviewDetailActivity.this, compositionDetail.getMd5(), compositionDetail.getFileName(), Integer.parseInt(compositionDetail.getFileId()));
                        } else {
                            ParentWeChatBinder.getInstance().showBindDialog(AIReviewDetailActivity.this);
                        }
                    }
                });
                break;
            case R.id.ll_conjunction_word:
                openWordList(2);
                break;
            case R.id.ll_stopword:
                openWordList(3);
                break;
            case R.id.ll_foreign_word:
                openWordList(4);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order is fixed: views first, then data and setup, then listeners that use adapters built
        // during setup.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_composition_detail_new);
        bindViews();
        initData();
        bindListeners();
    }

    /**
     * Labels for the five grade bars, in the index order getGradeCount uses. Any other index gives
     * an empty string.
     */
    private String getGradeLabel(int gradeGroup) {
        if (gradeGroup == 0) {
            return "小学";
        } else if (gradeGroup == 1) {
            return "七年级";
        } else if (gradeGroup == 2) {
            return "八年级";
        } else if (gradeGroup == 3) {
            return "九年级";
        } else if (gradeGroup == 4) {
            return "高年级";
        }
        return "";
    }

    /**
     * Nine labels from the longest range to the shortest, in the same order as the value buckets
     * and colours. Any other index gives an empty string.
     */
    private String getSentenceLengthLabel(int lengthRange) {
        if (lengthRange == 0) {
            return "＞50";
        } else if (lengthRange == 1) {
            return "41~50";
        } else if (lengthRange == 2) {
            return "31~40";
        } else if (lengthRange == 3) {
            return "26~30";
        } else if (lengthRange == 4) {
            return "21~25";
        } else if (lengthRange == 5) {
            return "16~20";
        } else if (lengthRange == 6) {
            return "11~15";
        } else if (lengthRange == 7) {
            return "6~10";
        } else if (lengthRange == 8) {
            return "＜6";
        }
        return "";
    }

    /**
     * Index order matches buildSentenceTypeData, so each pie entry gets its own count.
     */
    private String getSentenceTypeLabel(int typePosition) {
        if (typePosition == 0) {
            return "简单句";
        } else if (typePosition == 1) {
            return "复合句";
        } else if (typePosition == 2) {
            return "并列句";
        } else if (typePosition == 3) {
            return "并列复合句";
        }
        return "";
    }

    /**
     * Uses the same index scheme as getWordCount: tab 0 has six word classes, tab 1 has four, and
     * tabs 2–4 ignore itemPosition. Unmatched pairs return an empty string.
     */
    private String getPartOfSpeechLabel(int tabIndex, int itemPosition) {
        if (tabIndex == 0) {
            //词性
            if (itemPosition == 0) {
                return "名词";
            } else if (itemPosition == 1) {
                return "代词";
            } else if (itemPosition == 2) {
                return "形容词";
            } else if (itemPosition == 3) {
                return "副词";
            } else if (itemPosition == 4) {
                return "动词";
            } else if (itemPosition == 5) {
                return "数词";
            }
        } else if (tabIndex == 1) {
            //虚词
            if (itemPosition == 0) {
                return "冠词";
            } else if (itemPosition == 1) {
                return "介词";
            } else if (itemPosition == 2) {
                return "连词";
            } else if (itemPosition == 3) {
                return "感叹词";
            }
        } else {
            //特殊词汇  当前tab的位置对应于index

            if (tabIndex == 2) {
                //过渡词
                return "过渡词";
            } else if (tabIndex == 3) {
                return "停止词";
            } else if (tabIndex == 4) {
                return "外来词";
            }
        }
        return "";
    }

    /**
     * Relies on each helper writing tempWordList and returns that field, not the helper's return
     * value. A position with no branch leaves a fresh empty list; for example, tab 1 position 5
     * returns an empty list.
     */
    private List<String> getWordList(int currentTabIndex, int itemPosition) {
        if (currentTabIndex == 0) {
            //词性
            getPartOfSpeechWordList(itemPosition);
        } else if (currentTabIndex == 1) {
            //虚词
            getFunctionWordList(itemPosition);
        } else {
            //特殊词汇  当前tab的位置对应于index
            getSpecialWordList(currentTabIndex);
        }
        return tempWordList;
    }

    /**
     * Names for the five-tab set, whose positions must line up with scrollToFullSection.
     */
    private String getTopTypeNameFull(int position) {
        if (position == 0) {
            return "词汇分析";
        } else if (position == 1) {
            return "句子分析";
        } else if (position == 2) {
            return "拓展学习";
        } else if (position == 3) {
            return "图表分析";
        } else if (position == 4) {
            return "作文技巧";
        }
        return "";
    }

    /**
     * Names for the four-tab set with a cover and no related items, paired with
     * scrollToPartialSection.
     */
    private String getTopTypeNameWithImage(int position) {
        if (position == 0) {
            return "词汇分析";
        } else if (position == 1) {
            return "句子分析";
        } else if (position == 2) {
            return "图表分析";
        } else if (position == 3) {
            return "作文技巧";
        }
        return "";
    }

    /**
     * Names for the three-tab set, paired with scrollToInitialSection.
     */
    private String getTopTypeNameNoImage(int position) {
        if (position == 0) {
            return "词汇分析";
        } else if (position == 1) {
            return "句子分析";
        }  else if (position == 2) {
            return "图表分析";
        }
        return "";
    }

    /**
     * Names for the four-tab set that includes extra study, paired with positions 0–3 of
     * scrollToFullSection.
     */
    private String getTopTypeNameWithRelated(int position) {
        if (position == 0) {
            return "词汇分析";
        } else if (position == 1) {
            return "句子分析";
        } else if (position == 2) {
            return "拓展学习";
        } else if (position == 3) {
            return "图表分析";
        }
        return "";
    }

    /**
     * Five labels from the longest words to the shortest, in the same order as buildWordLengthData
     * and the colour array.
     */
    private String getWordLengthLabel(int lengthRange) {
        if (lengthRange == 0) {
            return "＞15";
        } else if (lengthRange == 1) {
            return "11~15";
        } else if (lengthRange == 2) {
            return "7~10";
        } else if (lengthRange == 3) {
            return "4~6";
        } else if (lengthRange == 4) {
            return "＜4";
        }
        return "";
    }

    /**
     * Sets tempWordList to the list the statistics getter returns for the position, in the same
     * order as nounCounts. An unmatched position leaves a new empty list.
     */
    private List<String> getPartOfSpeechWordList(int position) {
        tempWordList = new ArrayList<>();
        tempWordList.clear();
        if (position == 0) {
            tempWordList = compositionDetail.getStatistics().getNoun_list();
        } else if (position == 1) {
            tempWordList = compositionDetail.getStatistics().getPron_list();
        } else if (position == 2) {
            tempWordList = compositionDetail.getStatistics().getAdj_list();
        } else if (position == 3) {
            tempWordList = compositionDetail.getStatistics().getAdv_list();
        } else if (position == 4) {
            tempWordList = compositionDetail.getStatistics().getVerb_list();
        } else if (position == 5) {
            tempWordList = compositionDetail.getStatistics().getNum_list();
        }
        return tempWordList;
    }

    /**
     * Positions 2–4 match the special-word rows and openWordList; any other position leaves a new
     * empty list.
     */
    private List<String> getSpecialWordList(int position) {
        tempWordList = new ArrayList<>();
        tempWordList.clear();
        if (position == 2) {
            tempWordList = compositionDetail.getStatistics().getConjunction_word_list();
        } else if (position == 3) {
            tempWordList = compositionDetail.getStatistics().getStopwords_list();
        } else if (position == 4) {
            tempWordList = compositionDetail.getStatistics().getForeign_list();
        }
        return tempWordList;
    }

    /**
     * Positions 0–3 follow the functionWordCounts order; any other position leaves a new empty
     * list.
     */
    private List<String> getFunctionWordList(int position) {
        tempWordList = new ArrayList<>();
        tempWordList.clear();
        if (position == 0) {
            tempWordList = compositionDetail.getStatistics().getArt_list();
        } else if (position == 1) {
            tempWordList = compositionDetail.getStatistics().getPrep_list();
        } else if (position == 2) {
            tempWordList = compositionDetail.getStatistics().getConj_list();
        } else if (position == 3) {
            tempWordList = compositionDetail.getStatistics().getInterj_list();
        }
        return tempWordList;
    }
}
