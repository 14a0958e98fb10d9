/*
 * Loads, filters and displays the word list for the recitation screens, and keeps the session
 * state in static fields that every caller shares. loadWordList or filterWords fills wordList from
 * LocalDataDao, using the version, grade and unit values read through SpHelper. The caller then
 * sets currentIndex, and each view-building method reads wordList at that index to inflate one
 * card: the word, one of its forms, and proficiency values taken from a per-word map. Each view
 * method also sets hasExample to say whether that form had content. Audio goes through one
 * MediaPlayer per helper instance, and every view build rebinds that player.
 */
package com.brivetro.highstudent.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.data.LocalDataDao;
import com.brivetro.highstudent.entity.ReciteWords_Assist;
import com.brivetro.highstudent.entity.Recite_Question;
import com.brivetro.highstudent.entity.Recite_WordsBasic;
import com.brivetro.highstudent.view.CircleProgress;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Instance state covers only audio playback; the word list, index, flags and questions are static,
 * so separate helper instances all see the same words and the same currentIndex.
 */
public class ReciteWordsHelper {
	/**
	 * The single player owned by this instance; each view build releases it and replaces it, so
	 * only the latest one is live.
	 */
	private MediaPlayer mediaPlayer;
	/**
	 * Set by loadWordList and filterWords and used later for the playback error toast, so one of
	 * them must run before any playback error can be reported.
	 */
	private static Context appContext;
	/**
	 * Taken from the speaker image when playback is prepared, so the completion listener can stop
	 * the same animation that onPrepared started.
	 */
	private AnimationDrawable speakerAnimation;

	// 单词列表容器
	public static List<Recite_WordsBasic> wordList;
	// 当前单词序号
	public static int currentIndex;
	public static int unitIndex;

	// 当前属性是否有内容
	public static boolean hasExample;
	// 试题列表容器
	public static LinkedList<Recite_Question> questions;

	/**
	 * Receives clicks from the word card's next button; createWordCard always passes 1 as the
	 * position.
	 */
	public interface OnWordActionListener {
		void onWordAction(int position);
	}

	/**
	 * Prunes the shared questions list in place and returns that same list, so other holders of
	 * the list also lose the removed items. A null or empty list is returned unchanged.
	 */
	public static LinkedList<Recite_Question> getValidQuestions() {
		if (questions != null && questions.size() > 0) {
			// The index moves forward only when an item is kept, because remove shifts the next
			// item into slot i. Example: [A(no answers), B, C(no answers)] becomes [B, C] at i=0;
			// B is kept and i becomes 1; C is removed, leaving [B].
			for (int i = 0; i < questions.size();) {
				// 如果题目没有答案，则从列表中移除
				if (questions.get(i).getrAnswers() == null) {
					questions.remove(i);
				} else {
					i++;
				}
			}
		}
		return questions;
	}


	/**
	 * 初始化单词列表容器（加载本地单词）
	 */
	public static void loadWordList(Context context) {
		// The context is kept statically so the playback error toast can use it after this call
		// returns.
		appContext = context;
		// The list is emptied or created here, but the DAO result below replaces the reference
		// anyway; any other holder of the old list still sees it emptied.
		if (wordList == null || wordList.size() == 0) {
			wordList = new ArrayList<>();
		} else {
			wordList.clear();
		}
		SpHelper spHelper = new SpHelper(context);
		String versionId = spHelper.getString("versionId");
		String gradeId = spHelper.getString("THE_GRADE_SAVE_WRITE");

		ReciteWords_Assist assist = new ReciteWords_Assist();
		List<String> unitIdList = assist.StringToList(spHelper
				.getString("THE_UNIT_SAVE_WRITE"));
		// Units come from the saved unit string, split by ReciteWords_Assist.StringToList, so the
		// list reflects whatever version, grade and units were last saved.
		LocalDataDao dao = new LocalDataDao(context);
		// 从本地获取单词列表
		wordList = dao.getReciteWordsByUnits(versionId, gradeId, unitIdList);
		// Counts how many of eleven fields are non-null and non-empty: text, meaning, third person
		// singular, synonym, antonym, plural, comparative, superlative, past, past participle and
		// present participle.
		for (int i = 0; i < wordList.size();) {
			// 删除有效信息少于4项的单词
			int length = 0;
			if (wordList.get(i).getWordText() != null
					&& wordList.get(i).getWordText().length() > 0) {
				length++;
			}
			if (wordList.get(i).getMeaning() != null
					&& wordList.get(i).getMeaning().length() > 0) {
				length++;
			}
			if (wordList.get(i).getThreeSingle() != null
					&& wordList.get(i).getThreeSingle().length() > 0) {
				length++;
			}
			if (wordList.get(i).getSame() != null
					&& wordList.get(i).getSame().length() > 0) {
				length++;
			}
			if (wordList.get(i).getAgaint() != null
					&& wordList.get(i).getAgaint().length() > 0) {
				length++;
			}
			if (wordList.get(i).getPlural() != null
					&& wordList.get(i).getPlural().length() > 0) {
				length++;
			}
			if (wordList.get(i).getMore() != null
					&& wordList.get(i).getMore().length() > 0) {
				length++;
			}
			if (wordList.get(i).getMost() != null
					&& wordList.get(i).getMost().length() > 0) {
				length++;
			}
			if (wordList.get(i).getPast() != null
					&& wordList.get(i).getPast().length() > 0) {
				length++;
			}
			if (wordList.get(i).getPastParticiple() != null
					&& wordList.get(i).getPastParticiple().length() > 0) {
				length++;
			}
			if (wordList.get(i).getPresentParticiple() != null
					&& wordList.get(i).getPresentParticiple().length() > 0) {
				length++;
			}
			// A word needs at least four filled fields to stay. Text, meaning, past and past
			// participle make 4, so it is kept; text, meaning and plural make 3, so it is removed.
			// As in getValidQuestions, i only advances when the word is kept.
			if (length < 4) {
				wordList.remove(i);
			} else {
				i++;
			}
		}
	}

	/**
	 * 
	 * @param part
	 *            要匹配的前缀、后缀、词根，或以“/”分隔的单词
	 * @param cate
	 *            筛选类型
	 */
	public static void filterWords(Context context, String part, int cate) {
		// Unlike loadWordList, this keeps the existing list object and clears it, so references
		// taken earlier see the filtered result, and no four-field minimum is applied.
		appContext = context;
		if (wordList == null || wordList.size() == 0) {
			wordList = new ArrayList<>();
		} else {
			wordList.clear();
		}
		SpHelper sp = new SpHelper(context);
		String versionId = sp.getString("versionId");
		String gradeId = sp.getString("THE_GRADE_SAVE_WRITE");
		String unitids = sp.getString("THE_UNIT_SAVE_WRITE");
		ReciteWords_Assist assist = new ReciteWords_Assist();
		List<String> unitIdList = assist.StringToList(unitids);
		LocalDataDao dao = new LocalDataDao(context);
		// 从本地获取单词列表
		List<Recite_WordsBasic> data = dao.getReciteWordsByUnits(versionId, gradeId,
				unitIdList);
		// Cases 1 to 3 match part as a substring of the word's prefix, suffix or root, scanning
		// the unit-filtered data. Cases 4 and 5 ignore that data and look up each slash-separated
		// word through the DAO. Any other cate leaves wordList empty.
		switch (cate) {
		case 1: // 前缀

			// Words with a null or empty prefix are skipped before contains is called. With part
			// "un", a prefix "un" or "unre" matches and a prefix "re" does not.
			for (int i = 0; i < data.size(); i++) {
				if (data.get(i).getPrefix() != null
						&& data.get(i).getPrefix().length() > 0) {
					if (data.get(i).getPrefix().contains(part)) {
						wordList.add(data.get(i));
					}
				}
			}
			break;
		case 2: // 后缀
			for (int i = 0; i < data.size(); i++) {
				if (data.get(i).getSuffix() != null
						&& data.get(i).getSuffix().length() > 0) {
					if (data.get(i).getSuffix().contains(part)) {
						wordList.add(data.get(i));
					}
				}
			}
			break;
		case 3: // 词根
			for (int i = 0; i < data.size(); i++) {
				if (data.get(i).getRoot() != null
						&& data.get(i).getRoot().length() > 0) {
					if (data.get(i).getRoot().contains(part)) {
						wordList.add(data.get(i));
					}
				}
			}
			break;
		case 4: // 按“/”分隔的单词逐个查询
			// String.split drops trailing empty strings, so "a/b/" gives ["a","b"]. "a//b" still
			// passes an empty string to the lookup. Words the DAO does not return (null) are
			// skipped, and the result keeps the order of part.
			String[] s = part.split("/");
			for (int i = 0; i < s.length; i++) {
				if (dao.getWordBasicByText(s[i]) != null) {
					wordList.add(dao.getWordBasicByText(s[i]));
				}
			}
			break;
		// Same splitting as case 4, but each lookup goes through getWordBasicWithAgainst instead
		// of the plain text lookup.
		case 5: // 按“/”分隔的单词逐个查询
			String[] ss = part.split("/");
			for (int i = 0; i < ss.length; i++) {
				if (dao.getWordBasicWithAgainst(ss[i]) != null) {
					wordList.add(dao.getWordBasicWithAgainst(ss[i]));
				}
			}
			break;

		// An unknown category adds nothing, so after the clear above the caller gets an empty
		// wordList.
		default:
			break;
		}
	}

	/**
	 * Wires a fresh player to one speaker image. Audio starts only once asynchronous preparation
	 * finishes, and the image's frame animation runs from that moment until completion.
	 */
	private void setupMediaPlayer(final ImageView imageView) {
		// Releasing the previous player frees its native resources before the field is
		// overwritten. A button on an earlier view still calls playAudio on this field, so it
		// plays through the new player and animates the image given here.
		if (mediaPlayer != null) {
			mediaPlayer.release();
		}
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer arg0) {
				mediaPlayer.start();
				// The image's background must be an AnimationDrawable, or this cast throws
				// ClassCastException when playback begins.
				speakerAnimation = (AnimationDrawable) imageView
						.getBackground();
				speakerAnimation.start();
			}
		});
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				if (speakerAnimation != null) {
					speakerAnimation.stop();
				}
			}
		});
		mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				Toast.makeText(appContext, "播放错误！", Toast.LENGTH_SHORT).show();
				return true;
			}
		});
	}

	/**
	 * Requires setupMediaPlayer to have run first, since it uses the mediaPlayer field directly.
	 * Playback then continues in onPrepared.
	 */
	private void playAudio(String path) {
		try {
			// reset returns the player to the idle state, which setDataSource requires, so one
			// player can be reused for a new path on each click.
			mediaPlayer.reset();
			mediaPlayer.setDataSource(path);
			Log.i("info", "已接收路径" + path);

			// Preparation runs in the background and returns at once; start is deferred to
			// onPrepared, so nothing plays until loading finishes. IOException is only logged, so
			// no sound and no animation result.
			mediaPlayer.prepareAsync();
		} catch (IOException e) {
			Log.e("info", "单词播放异常：" + e);
		}
	}

	/**
	 * Applies a fixed look: full ring at value 100, label "10s", black text, grey ring and
	 * backdrop, green progress. The countdown itself is driven elsewhere.
	 */
	public static void styleProgressCircle(CircleProgress progressBar) {
		progressBar.setValue(100);
		progressBar.setTextSize(50);
		progressBar.setText("10s");
		progressBar.setTextColor(Color.parseColor("#000000"));
		progressBar.setRatio(1f);
		progressBar.setStrokeWidth(6);
		progressBar.setRingColor(Color.parseColor("#bebebe"));
		progressBar.setProgressColor(Color.parseColor("#01b468"));
		progressBar.setCircleBackgroundColor(Color.parseColor("#e0e0e0"));

	}

	/**
	 * 获取词性缩写
	 */
	public String getPartOfSpeech(String state) {
		String s = null;
		// The category id must be a numeric string; null or non-numeric text makes
		// Integer.parseInt throw NumberFormatException.
		switch (Integer.parseInt(state)) {
		case 1:
			s = "n.";
			break;
		case 2:
			s = "vt.";
			break;
		case 3:
			s = "vi.";
			break;
		case 4:
			s = "modal v.";
			break;
		case 5:
			s = "aux v.";
			break;
		case 6:
			s = "linking v.";
			break;
		case 7:
			s = "adj.";
			break;
		case 8:
			s = "adv.";
			break;
		case 9:
			s = "art.";
			break;
		case 10:
			s = "prep.";
			break;
		case 11:
			s = "conj.";
			break;
		case 12:
			s = "pron.";
			break;
		case 13:
			s = "num.";
			break;
		case 14:
			s = "interj.";
			break;
		case 15:
			s = "abbr.";
			break;
		case 16:
			s = "infinitive.";
			break;
		case 17:
			s = "det.";
			break;
		default:
			// Ids outside 1 to 17 give the four-character string "null", not a null reference, so
			// it is printed in front of the meaning. For example, "7" gives "adj." and "18" gives
			// "null".
			s = "null";
			break;
		}
		return s;
	}

	/**
	 * 创建基本信息卡
	 */
	public View createWordCard(Context context,
			final OnWordActionListener listener) {

		// Needs wordList loaded and currentIndex inside its bounds; the word, phonetics and
		// meaning are read at inflate time, but the audio path is read at click time.
		LocalDataDao dao = new LocalDataDao(context);
		// The level map is keyed by integer part code. The view methods here read key 0 as the
		// overall word level, key 10 on this card, and keys 1 to 9 for the individual forms.
		Map<Integer, String> wordProficiency = dao
				.getWordPartLevelMap(wordList.get(ReciteWordsHelper.currentIndex).getWordId());
		// 单词信息卡
		View item = (View) LayoutInflater.from(context).inflate(
				R.layout.item_reciteword_auto_word, null, false);

		// 下一词按钮
		ImageView nextBt = (ImageView) item
				.findViewById(R.id.btn_save_words_next);

		// 播放声音按钮
		ImageView speakerBt = (ImageView) item
				.findViewById(R.id.btn_save_words_voice);
		// 单词文字显示
		TextView word = item.findViewById(R.id.tv_save_words_text);
		// 英式音标
		TextView phoneticEn = (TextView) item
				.findViewById(R.id.tv_save_words_phonetic_bre);
		// 美式音标
		TextView phoneticAm = (TextView) item
				.findViewById(R.id.tv_save_words_phonetic_us);

		// 单词熟练度
		TextView tvProficiency = (TextView) item
				.findViewById(R.id.tv_save_words_phonetic_proficiency);
		// 属性熟练度
		TextView tvKeyProficiency = (TextView) item
				.findViewById(R.id.tv_save_words_phonetic_proficiency_attribute);

		// 单词意思
		TextView meaning = (TextView) item
				.findViewById(R.id.tv_save_words_meanings);

		word.setText(wordList.get(ReciteWordsHelper.currentIndex)
				.getWordText());
		phoneticEn.setText(wordList.get(ReciteWordsHelper.currentIndex)
				.getPhoneticEn());
		phoneticAm.setText(wordList.get(ReciteWordsHelper.currentIndex)
				.getPhoneticAm());

		// Map.get returns null for an absent key, and string concatenation then shows "null%"
		// instead of failing.
		tvProficiency.setText("单词熟练度：" + wordProficiency.get(0) + "%");
		tvKeyProficiency.setText("属性熟练度：" + wordProficiency.get(10) + "%");

		// The part-of-speech abbreviation is joined to the meaning with no space. Category "1" and
		// meaning "书" display as "n.书".
		meaning.setText(""
				+ getPartOfSpeech(wordList.get(ReciteWordsHelper.currentIndex)
						.getCateGoryId())
				+ wordList.get(ReciteWordsHelper.currentIndex).getMeaning());

		// 点击下一个
		nextBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The listener is called at click time, so a null listener only fails when the
				// button is pressed.
				listener.onWordAction(1);
			}
		});

		// 播放声音
		setupMediaPlayer(speakerBt);
		speakerBt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The path is built when the button is clicked, not when the card is created, so
				// if currentIndex has changed since then, the word at the new index is played.
				String path = "http://static.vocab-audio.example/book/mp3/"
						+ wordList.get(ReciteWordsHelper.currentIndex)
								.getVoicePath();
				playAudio(path);
			}
		});
		return item;
	}

	/**
	 * 反义词
	 */
	public View createAntonymView(final Context context) {
		// Reset first so the flag only ever describes this view; the caller should read it before
		// building another view, because every view method overwrites it.
		hasExample = false;
		LocalDataDao dao = new LocalDataDao(context);
		Map<Integer, String> wordProficiency = dao
				.getWordPartLevelMap(wordList.get(ReciteWordsHelper.currentIndex).getWordId());
		View view = (View) LayoutInflater.from(context).inflate(
				R.layout.item_reciteword_auto_example, null, false);

		TextView word = view.findViewById(R.id.tv_save_words_example_word);
		// 单词熟练度
		TextView tvProficiency = (TextView) view
				.findViewById(R.id.tv_save_words_proficiency);
		// 具体熟练度类型
		TextView tvProfType = (TextView) view
				.findViewById(R.id.tv_save_words_proficiency_type);

		// 属性熟练度
		TextView tvKeyProficiency = (TextView) view
				.findViewById(R.id.tv_save_words_proficiency_attribute);

		// 内容
		TextView antonym = view.findViewById(R.id.tv_item_content);

		// 声音图标
		ImageView speaker = view.findViewById(R.id.btn_save_words_voice);
		
		tvProficiency.setText("单词熟练度：" + wordProficiency.get(0) + "%");

		// Key 9 holds the antonym level in the map; each form view reads its own key here next to
		// key 0.
		tvKeyProficiency.setText("属性熟练度：" + wordProficiency.get(9) + "%");

		word.setText(wordList.get(ReciteWordsHelper.currentIndex)
				.getWordText());
		tvProfType.setText("反义词");
		// When the antonym is null or empty, the content text keeps whatever the layout defines
		// and hasExample stays false.
		if (wordList.get(ReciteWordsHelper.currentIndex).getAgaint() != null
				&& wordList.get(ReciteWordsHelper.currentIndex).getAgaint()
						.length() > 0) {
			hasExample = true;
			// Slash-separated entries appear one per line. "a/b" displays as "a" above "b".
			antonym.setText(wordList.get(ReciteWordsHelper.currentIndex)
					.getAgaint().replace("/", "\n"));
		}

		// 播放声音
		setupMediaPlayer(speaker);
		speaker.setOnClickListener(new View.OnClickListener() {
					
			@Override
			public void onClick(View v) {
				String path = "http://static.vocab-audio.example/book/mp3/"
						+ wordList.get(ReciteWordsHelper.currentIndex)
								.getVoicePath();
				playAudio(path);
			}
		});
		
		return view;
	}

	/**
	 * 比较级
	 */
	public View createComparativeView(Context context) {
		// Follows the antonym view step by step, but reads the comparative text and map key 1.
		hasExample = false;
		LocalDataDao dao = new LocalDataDao(context);
		Map<Integer, String> wordProficency = dao
				.getWordPartLevelMap(wordList.get(ReciteWordsHelper.currentIndex).getWordId());

		View v = (View) LayoutInflater.from(context).inflate(
				R.layout.item_reciteword_auto_example, null, false);
		// 单词
		TextView word = v.findViewById(R.id.tv_save_words_example_word);
		// 单词熟练度
		TextView proficiency = (TextView) v
				.findViewById(R.id.tv_save_words_proficiency);
		// 属性类型
		TextView partName = (TextView) v
				.findViewById(R.id.tv_save_words_proficiency_type);
		// 属性熟练度
		TextView proficiencyAttribute = (TextView) v
				.findViewById(R.id.tv_save_words_proficiency_attribute);
		// 内容
		TextView content = v.findViewById(R.id.tv_item_content);
		// 语音
		ImageView btnVoice = (ImageView) v
				.findViewById(R.id.btn_save_words_voice);

		proficiency.setText("单词熟练度：" + wordProficency.get(0) + "%");

		proficiencyAttribute.setText("属性熟练度：" + wordProficency.get(1) + "%");

		word.setText(wordList.get(ReciteWordsHelper.currentIndex)
				.getWordText());
		partName.setText("比较级");

		// Only non-empty comparative text counts as an example; null and "" both leave hasExample
		// false.
		if (wordList.get(ReciteWordsHelper.currentIndex).getMore() != null
				&& wordList.get(ReciteWordsHelper.currentIndex).getMore()
						.length() > 0) {
			hasExample = true;
			content.setText(wordList.get(ReciteWordsHelper.currentIndex)
					.getMore().replace("/", "\n"));
		}

		// 播放声音
		setupMediaPlayer(btnVoice);
		btnVoice.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String path = "http://static.vocab-audio.example/book/mp3/"
						+ wordList.get(ReciteWordsHelper.currentIndex)
								.getVoicePath();
				playAudio(path);
			}
		});

		return v;
	}

	/**
	 * 最高级
	 */
	public View createSuperlativeView(Context context) {
		// Superlative version of the form view, reading map key 2.
		hasExample = false;
		LocalDataDao dao = new LocalDataDao(context);
		Map<Integer, String> wordProficency = dao
				.getWordPartLevelMap(wordList.get(ReciteWordsHelper.currentIndex).getWordId());

		View v = (View) LayoutInflater.from(context).inflate(
				R.layout.item_reciteword_auto_example, null, false);
		// 单词
		TextView word = v.findViewById(R.id.tv_save_words_example_word);
		// 单词熟练度
		TextView proficiency = (TextView) v
				.findViewById(R.id.tv_save_words_proficiency);
		// 属性类型
		TextView partName = (TextView) v
				.findViewById(R.id.tv_save_words_proficiency_type);
		// 属性熟练度
		TextView proficiencyAttribute = (TextView) v
				.findViewById(R.id.tv_save_words_proficiency_attribute);
		// 内容
		TextView content = v.findViewById(R.id.tv_item_content);
		// 语音
		ImageView btnVoice = (ImageView) v
				.findViewById(R.id.btn_save_words_voice);

		proficiency.setText("单词熟练度：" + wordProficency.get(0) + "%");

		// Key 2 is the superlative level; a missing key shows as "null%".
		proficiencyAttribute.setText("属性熟练度：" + wordProficency.get(2) + "%");

		word.setText(wordList.get(ReciteWordsHelper.currentIndex)
				.getWordText());
		partName.setText("最高级");

		if (wordList.get(ReciteWordsHelper.currentIndex).getMost() != null
				&& wordList.get(ReciteWordsHelper.currentIndex).getMost()
						.length() > 0) {
			hasExample = true;
			content.setText(wordList.get(ReciteWordsHelper.currentIndex)
					.getMost().replace("/", "\n"));
		}

		// 播放声音
		setupMediaPlayer(btnVoice);
		btnVoice.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String path = "http://static.vocab-audio.example/book/mp3/"
						+ wordList.get(ReciteWordsHelper.currentIndex)
								.getVoicePath();
				playAudio(path);
			}
		});

		return v;
	}

	/**
	 * 过去式
	 */
	public View createPastTenseView(Context context) {
		// Past tense version of the form view, reading map key 3.
		hasExample = false;
		LocalDataDao dao = new LocalDataDao(context);
		Map<Integer, String> wordProficency = dao
				.getWordPartLevelMap(wordList.get(ReciteWordsHelper.currentIndex).getWordId());

		View v = (View) LayoutInflater.from(context).inflate(
				R.layout.item_reciteword_auto_example, null, false);
		// 单词
		TextView word = v.findViewById(R.id.tv_save_words_example_word);
		// 单词熟练度
		TextView proficiency = (TextView) v
				.findViewById(R.id.tv_save_words_proficiency);
		// 属性类型
		TextView partName = (TextView) v
				.findViewById(R.id.tv_save_words_proficiency_type);
		// 属性熟练度
		TextView proficiencyAttribute = (TextView) v
				.findViewById(R.id.tv_save_words_proficiency_attribute);
		// 内容
		TextView content = v.findViewById(R.id.tv_item_content);
		// 语音
		ImageView btnVoice = (ImageView) v
				.findViewById(R.id.btn_save_words_voice);

		proficiency.setText("单词熟练度：" + wordProficency.get(0) + "%");

		proficiencyAttribute.setText("属性熟练度：" + wordProficency.get(3) + "%");

		word.setText(wordList.get(ReciteWordsHelper.currentIndex)
				.getWordText());
		partName.setText("过去式");

		// Past tense text is shown only when non-empty; its slashes become line breaks below.
		if (wordList.get(ReciteWordsHelper.currentIndex).getPast() != null
				&& wordList.get(ReciteWordsHelper.currentIndex).getPast()
						.length() > 0) {
			hasExample = true;
			content.setText(wordList.get(ReciteWordsHelper.currentIndex)
					.getPast().replace("/", "\n"));
		}

		// 播放声音
		setupMediaPlayer(btnVoice);
		btnVoice.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String path = "http://static.vocab-audio.example/book/mp3/"
						+ wordList.get(ReciteWordsHelper.currentIndex)
								.getVoicePath();
				playAudio(path);
			}
		});

		return v;
	}

	/**
	 * 过去分词
	 */
	public View createPastParticipleView(Context context) {
		// Past participle version of the form view, reading map key 4.
		hasExample = false;
		LocalDataDao dao = new LocalDataDao(context);
		Map<Integer, String> wordProficency = dao
				.getWordPartLevelMap(wordList.get(ReciteWordsHelper.currentIndex).getWordId());

		View v = (View) LayoutInflater.from(context).inflate(
				R.layout.item_reciteword_auto_example, null, false);
		// 单词
		TextView word = v.findViewById(R.id.tv_save_words_example_word);
		// 单词熟练度
		TextView proficiency = (TextView) v
				.findViewById(R.id.tv_save_words_proficiency);
		// 属性类型
		TextView partName = (TextView) v
				.findViewById(R.id.tv_save_words_proficiency_type);
		// 属性熟练度
		TextView proficiencyAttribute = (TextView) v
				.findViewById(R.id.tv_save_words_proficiency_attribute);
		// 内容
		TextView content = v.findViewById(R.id.tv_item_content);
		// 语音
		ImageView btnVoice = (ImageView) v
				.findViewById(R.id.btn_save_words_voice);

		proficiency.setText("单词熟练度：" + wordProficency.get(0) + "%");

		proficiencyAttribute.setText("属性熟练度：" + wordProficency.get(4) + "%");

		word.setText(wordList.get(ReciteWordsHelper.currentIndex)
				.getWordText());
		partName.setText("过去分词");

		if (wordList.get(ReciteWordsHelper.currentIndex).getPastParticiple() != null
				&& wordList.get(ReciteWordsHelper.currentIndex)
						.getPastParticiple().length() > 0) {
			hasExample = true;
			content.setText(wordList.get(ReciteWordsHelper.currentIndex)
					.getPastParticiple().replace("/", "\n"));

		}

		// 播放声音
		setupMediaPlayer(btnVoice);
		btnVoice.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String path = "http://static.vocab-audio.example/book/mp3/"
						+ wordList.get(ReciteWordsHelper.currentIndex)
								.getVoicePath();
				playAudio(path);
			}
		});

		return v;
	}

	/**
	 * 复数
	 */
	public View createPluralView(Context context) {
		// Plural version of the form view, reading map key 5.
		hasExample = false;
		LocalDataDao dao = new LocalDataDao(context);
		Map<Integer, String> wordProficency = dao
				.getWordPartLevelMap(wordList.get(ReciteWordsHelper.currentIndex).getWordId());

		View v = (View) LayoutInflater.from(context).inflate(
				R.layout.item_reciteword_auto_example, null, false);
		// 单词
		TextView word = v.findViewById(R.id.tv_save_words_example_word);
		// 单词熟练度
		TextView proficiency = (TextView) v
				.findViewById(R.id.tv_save_words_proficiency);
		// 属性类型
		TextView partName = (TextView) v
				.findViewById(R.id.tv_save_words_proficiency_type);
		// 属性熟练度
		TextView proficiencyAttribute = (TextView) v
				.findViewById(R.id.tv_save_words_proficiency_attribute);
		// 内容
		TextView content = v.findViewById(R.id.tv_item_content);
		// 语音
		ImageView btnVoice = (ImageView) v
				.findViewById(R.id.btn_save_words_voice);

		proficiency.setText("单词熟练度：" + wordProficency.get(0) + "%");

		proficiencyAttribute.setText("属性熟练度：" + wordProficency.get(5) + "%");

		word.setText(wordList.get(ReciteWordsHelper.currentIndex)
				.getWordText());
		partName.setText("复数");


		// A null or empty plural leaves hasExample false, and the caller can use that to skip this
		// card.
		if (wordList.get(ReciteWordsHelper.currentIndex).getPlural() != null
				&& wordList.get(ReciteWordsHelper.currentIndex).getPlural()
						.length() > 0) {
			hasExample = true;
			content.setText(wordList.get(ReciteWordsHelper.currentIndex)
					.getPlural().replace("/", "\n"));
		}

		// 播放声音
		setupMediaPlayer(btnVoice);
		btnVoice.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String path = "http://static.vocab-audio.example/book/mp3/"
						+ wordList.get(ReciteWordsHelper.currentIndex)
								.getVoicePath();
				playAudio(path);
			}
		});

		return v;
	}

	/**
	 * 现在分词
	 */
	public View createPresentParticipleView(Context context) {
		// Present participle version of the form view, reading map key 6.
		hasExample = false;
		LocalDataDao dao = new LocalDataDao(context);
		Map<Integer, String> wordProficency = dao
				.getWordPartLevelMap(wordList.get(ReciteWordsHelper.currentIndex).getWordId());

		View v = (View) LayoutInflater.from(context).inflate(
				R.layout.item_reciteword_auto_example, null, false);
		// 单词
		TextView word = v.findViewById(R.id.tv_save_words_example_word);
		// 单词熟练度
		TextView proficiency = (TextView) v
				.findViewById(R.id.tv_save_words_proficiency);
		// 属性类型
		TextView partName = (TextView) v
				.findViewById(R.id.tv_save_words_proficiency_type);
		// 属性熟练度
		TextView proficiencyAttribute = (TextView) v
				.findViewById(R.id.tv_save_words_proficiency_attribute);
		// 内容
		TextView content = v.findViewById(R.id.tv_item_content);
		// 语音
		ImageView btnVoice = (ImageView) v
				.findViewById(R.id.btn_save_words_voice);

		proficiency.setText("单词熟练度：" + wordProficency.get(0) + "%");

		proficiencyAttribute.setText("属性熟练度：" + wordProficency.get(6) + "%");

		word.setText(wordList.get(ReciteWordsHelper.currentIndex)
				.getWordText());
		partName.setText("现在分词");

		if (wordList.get(ReciteWordsHelper.currentIndex)
				.getPresentParticiple() != null
				&& wordList.get(ReciteWordsHelper.currentIndex)
						.getPresentParticiple().length() > 0) {
			hasExample = true;
			content.setText(wordList.get(ReciteWordsHelper.currentIndex)
					.getPresentParticiple().replace("/", "\n"));
		}

		// 播放声音
		setupMediaPlayer(btnVoice);
		btnVoice.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String path = "http://static.vocab-audio.example/book/mp3/"
						+ wordList.get(ReciteWordsHelper.currentIndex)
								.getVoicePath();
				playAudio(path);
			}
		});

		return v;
	}

	/**
	 * 第三人称单数
	 */
	public View createThirdPersonView(Context context) {
		// Third person singular version of the form view, reading map key 7.
		hasExample = false;
		LocalDataDao dao = new LocalDataDao(context);
		Map<Integer, String> wordProficency = dao
				.getWordPartLevelMap(wordList.get(ReciteWordsHelper.currentIndex).getWordId());

		View v = (View) LayoutInflater.from(context).inflate(
				R.layout.item_reciteword_auto_example, null, false);
		// 单词
		TextView word = v.findViewById(R.id.tv_save_words_example_word);
		// 单词熟练度
		TextView proficiency = (TextView) v
				.findViewById(R.id.tv_save_words_proficiency);
		// 属性类型
		TextView partName = (TextView) v
				.findViewById(R.id.tv_save_words_proficiency_type);
		// 属性熟练度
		TextView proficiencyAttribute = (TextView) v
				.findViewById(R.id.tv_save_words_proficiency_attribute);
		// 内容
		TextView content = v.findViewById(R.id.tv_item_content);
		// 语音
		ImageView btnVoice = (ImageView) v
				.findViewById(R.id.btn_save_words_voice);

		proficiency.setText("单词熟练度：" + wordProficency.get(0) + "%");

		proficiencyAttribute.setText("属性熟练度：" + wordProficency.get(7) + "%");

		word.setText(wordList.get(ReciteWordsHelper.currentIndex)
				.getWordText());
		partName.setText("第三人称单数");

		
		// The same field counts toward the four-field minimum in loadWordList, so it may still be
		// empty for a word that passed that filter.
		if (wordList.get(ReciteWordsHelper.currentIndex)
				.getThreeSingle() != null
				&& wordList.get(ReciteWordsHelper.currentIndex)
						.getThreeSingle().length() > 0) {
			hasExample = true;
			content.setText(wordList.get(ReciteWordsHelper.currentIndex)
					.getThreeSingle().replace("/", "\n"));
		}

		// 播放声音
		setupMediaPlayer(btnVoice);
		btnVoice.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String path = "http://static.vocab-audio.example/book/mp3/"
						+ wordList.get(ReciteWordsHelper.currentIndex)
								.getVoicePath();
				playAudio(path);
			}
		});
		
		return v;
	}

	/**
	 * 同义词
	 */
	public View createSynonymView(Context context) {
		// Synonym version of the form view, reading map key 8.
		hasExample = false;
		LocalDataDao dao = new LocalDataDao(context);
		Map<Integer, String> wordProficency = dao
				.getWordPartLevelMap(wordList.get(ReciteWordsHelper.currentIndex).getWordId());

		View v = (View) LayoutInflater.from(context).inflate(
				R.layout.item_reciteword_auto_example, null, false);
		// 单词
		TextView word = v.findViewById(R.id.tv_save_words_example_word);
		// 单词熟练度
		TextView proficiency = (TextView) v
				.findViewById(R.id.tv_save_words_proficiency);
		// 属性类型
		TextView partName = (TextView) v
				.findViewById(R.id.tv_save_words_proficiency_type);
		// 属性熟练度
		TextView proficiencyAttribute = (TextView) v
				.findViewById(R.id.tv_save_words_proficiency_attribute);
		// 内容
		TextView content = v.findViewById(R.id.tv_item_content);
		// 语音
		ImageView btnVoice = (ImageView) v
				.findViewById(R.id.btn_save_words_voice);

		proficiency.setText("单词熟练度：" + wordProficency.get(0) + "%");

		proficiencyAttribute.setText("属性熟练度：" + wordProficency.get(8) + "%");

		word.setText(wordList.get(ReciteWordsHelper.currentIndex)
				.getWordText());
		partName.setText("同义词");

		// Synonym text with slashes becomes one synonym per line; null or empty text sets no
		// content.
		if (wordList.get(ReciteWordsHelper.currentIndex).getSame() != null
				&& wordList.get(ReciteWordsHelper.currentIndex).getSame()
						.length() > 0) {
			hasExample = true;
			content.setText(wordList.get(ReciteWordsHelper.currentIndex)
					.getSame().replace("/", "\n"));
		}

		// 播放声音
		setupMediaPlayer(btnVoice);
		btnVoice.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// As in the other views, clicking plays the word at the current index through this
				// instance's latest player.
				String path = "http://static.vocab-audio.example/book/mp3/"
						+ wordList.get(ReciteWordsHelper.currentIndex)
								.getVoicePath();
				playAudio(path);
			}
		});

		return v;
	}

}
