/*
 * Shows grammar topics for one category as an expandable list, where each group is a topic and its
 * children are subtopics paired with the user's level for each. loadCategory builds the topic
 * list, either from a fixed list for "qita" and "cilei" or from LV 2 rows of ts_gramma in the
 * content database whose UplevelId is the category code. loadGroupData then queries each topic's
 * subtopics on a background task and looks up each subtopic's level in the record database.
 * Tapping a child checks WeChat binding through ParentWeChatBinder before opening
 * GrammarDetailActivity.
 */
package com.brivetro.highstudent.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.activity.GrammarActivity;
import com.brivetro.highstudent.activity.GrammarDetailActivity;
import com.brivetro.highstudent.activity.SearchGrammarActivity;
import com.brivetro.highstudent.adapter.ExpandableScoreAdapter;
import com.brivetro.highstudent.app.MyApplication;
import com.brivetro.highstudent.entity.Grammar;
import com.brivetro.highstudent.utils.ParentWeChatBinder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PracticeFragment extends Fragment {

	private View rootView;
	private List<Grammar> grammars;
	private ListView listView;
	private ExpandableListView expandableListView;
	private ExpandableScoreAdapter adapter;
	private List<String> groupTitles;
	private List<List<String>> itemNames;
	/**
	 * The item lists are parallel and indexed [group][child]. The child click handler reads all
	 * three with the same indices, so each inner list must hold the same number of entries.
	 */
	private List<List<String>> itemIds;
	private List<List<String>> itemLevels;
	private List<String> currentNames;
	private List<String> currentIds;
	private List<String> currentLevels;
	private Grammar selectedGrammar;
	private ImageView menuButton;
	private RadioGroup categoryGroup;
	private RelativeLayout searchBar;
	/**
	 * The array is indexed by the order of the radio buttons in setListeners: index 0 goes with
	 * grammar_frag_choose_aaaa and index 5 with grammar_frag_choose_qita.
	 */
	private String[] categoryCodes = { "010000000000", "070000000000",
			"cilei", "050000000000", "010000000000", "qita" };
	private MyApplication app;
	private SQLiteDatabase userDb;
	private SQLiteDatabase contentDb;
	private String selectedCategory = "";

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request codes 2 and 3 are the ones openGrammarDetail passes to startActivityForResult.
		// Both cases fetch the database handles again, whatever the resultCode.
		switch (requestCode) {
		case 2:
			app = MyApplication.getInstance();
			contentDb = app.getGzkklDatabase();
			userDb = app.getRecordDatabase();
			break;
		case 3:
			app = MyApplication.getInstance();
			contentDb = app.getGzkklDatabase();
			userDb = app.getRecordDatabase();
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_grammar_practice, null);
		app = MyApplication.getInstance();
		// The database handles must be set before loadCategory runs, because its default branch
		// queries contentDb straight away.
		contentDb = app.getGzkklDatabase();
		userDb = app.getRecordDatabase();
		initViews();
		// A null indicator removes the expandable list's default expand arrow.
		expandableListView.setGroupIndicator(null);
		this.selectedCategory = categoryCodes[0];
		loadCategory(selectedCategory);
		setListeners();
		return rootView;
	}

	private void loadCategory(String category) {
		hideKeyboard();
		grammars = new ArrayList<Grammar>();
		// The grammar list is hidden on every load, so results always appear in the expandable
		// list.
		listView.setVisibility(View.GONE);
		expandableListView.setVisibility(View.VISIBLE);
		// For "qita" and "cilei" the topics are hard-coded. Each id is two digits followed by
		// zeros, and loadGroupData later uses those digits as a prefix.
		if (category.equals("qita")) {
			grammars.add(new Grammar("160000000000", "主谓一致", null, null));
			grammars.add(new Grammar("250000000000", "交际用语", null, null));
			grammars.add(new Grammar("150000000000", "直接引语和间接引语",
					null, null));
			grammars.add(new Grammar("190000000000", "it的用法", null, null));
			grammars.add(new Grammar("230000000000", "标点符号", null, null));
		} else if (category.equals("cilei")) {
			grammars.add(new Grammar("020000000000", "名词", null, null));
			grammars.add(new Grammar("130000000000", "代词", null, null));
			grammars.add(new Grammar("240000000000", "数词", null, null));
			grammars.add(new Grammar("270000000000", "形容词", null, null));
			grammars.add(new Grammar("280000000000", "副词", null, null));
			grammars.add(new Grammar("080000000000", "非谓语动词", null, null));
			grammars.add(new Grammar("040000000000", "助动词和情态动词", null, null));
			grammars.add(new Grammar("290000000000", "介词", null, null));
			grammars.add(new Grammar("300000000000", "连词", null, null));
			grammars.add(new Grammar("260000000000", "冠词", null, null));
			grammars.add(new Grammar("310000000000", "感叹词", null, null));
		} else {
			// The category code is placed inside the SQL string as a quoted literal.
			Cursor c = contentDb.rawQuery(
					"select ItemName,ItemId,ItemLink from ts_gramma "
							+ "where LV =2 and UplevelId = '" + category + "'",
					null);
			while (c.moveToNext()) {
				Grammar grammar = new Grammar();
				grammar.setGrammarStr(c.getString(0));
				grammar.setGrammarId(c.getString(1));
				grammar.setGrammarLink(c.getString(2));
				grammars.add(grammar);
			}
			c.close();
		}
		loadGroupData();
	}

	private void loadGroupData() {
		groupTitles = new ArrayList<String>();
		itemNames = new ArrayList<List<String>>();
		itemIds = new ArrayList<List<String>>();
		itemLevels = new ArrayList<List<String>>();
		// The final local copies let the background task and onPostExecute keep the lists created
		// in this call. onPostExecute compares them with the fields to tell whether a newer load
		// has started since.
		final List<String> titles = groupTitles;
		final List<List<String>> names = itemNames;
		final List<List<String>> ids = itemIds;
		final List<List<String>> levels = itemLevels;
		final List<Grammar> groupGrammars = grammars;
		final String category = selectedCategory;

		new HashMap<String, Boolean>();

		new AsyncTask<String, String, String>() {
			@Override
			protected String doInBackground(String... params) {
				for (Grammar g : groupGrammars) {
					// These locals hide the fields of the same names and are created fresh for
					// each group.
					final List<String> currentNames = new ArrayList<String>();
					final List<String> currentIds = new ArrayList<String>();
					final List<String> currentLevels = new ArrayList<String>();
					titles.add(g.getGrammarStr());
					// The prefix length depends on the category. For "cilei", the id
					// "020000000000" gives the prefix "020", so the query matches every ItemId
					// that begins with "020". Other categories take four characters from the
					// database id instead.
					String sql = "select ItemId,ItemLink,ItemName from ts_gramma where"
							+ "(LV =1 or LV = 2 or LV = 3) and ItemId like '"
							+ (category.equals("qita")
									|| category.equals("cilei") ? g
									.getGrammarId().substring(0, 3) : g
									.getGrammarId().substring(0, 4)) + "%'";
					Cursor c = contentDb.rawQuery(sql, null);

					while (c.moveToNext()) {
						currentIds.add(c.getString(0));
						currentNames.add(c.getString(2));

						sql = "select level from ts_personal_knowledge_level where knowledge_id = '"
								+ c.getString(0) + "'";
						Cursor d = userDb.rawQuery(sql, null);

						// No row means the user has no recorded level, which is shown as "0".
						// Otherwise only the first row's level is used. Either way each child adds
						// exactly one level, so the level list stays aligned with the names and
						// ids.
						if (d.getCount() == 0) {
							currentLevels.add("0");
						} else if (d.moveToNext()) {
							currentLevels.add(d.getString(0));
						}

						d.close();
					}
					names.add(currentNames);
					ids.add(currentIds);
					levels.add(currentLevels);
					c.close();
				}
				return null;
			}

			@Override
			protected void onPostExecute(String result) {
				// If the category changed while this task was running, groupTitles now refers to a
				// newer list. This result is then dropped so it cannot replace the newer one.
				if (titles != groupTitles) {
					return;
				}
				adapter = new ExpandableScoreAdapter(getActivity(),
						titles, names, levels);
				expandableListView.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				/*
				 * 排他
				 */
				expandableListView
						.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
					@Override
					public void onGroupExpand(int id) {
						// Collapsing every group except the one just expanded keeps at most one
						// group open at a time.
						int count = expandableListView
								.getExpandableListAdapter().getGroupCount();
						for (int i = 0; i < count; i++) {
							if (i != id) {
								expandableListView.collapseGroup(i);
							}
						}
					}
				});
			}

		}.execute();
	}

	private void setListeners() {
		categoryGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group,
							int checkedId) {
						switch (checkedId) {
						// Each case stores the code before loading it, because loadGroupData reads
						// selectedCategory to choose the prefix length.
						case R.id.grammar_frag_choose_aaaa:
							selectedCategory = categoryCodes[0];
							loadCategory(selectedCategory);
							break;
						case R.id.grammar_frag_choose_bbbb:
							selectedCategory = categoryCodes[1];
							loadCategory(selectedCategory);
							break;
						case R.id.grammar_frag_choose_cccc:
							selectedCategory = categoryCodes[2];
							loadCategory(selectedCategory);
							break;
						case R.id.grammar_frag_choose_dddd:
							selectedCategory = categoryCodes[3];
							loadCategory(selectedCategory);
							break;
						case R.id.grammar_frag_choose_eeee:
							selectedCategory = categoryCodes[4];
							loadCategory(selectedCategory);
							break;
						case R.id.grammar_frag_choose_qita:
							selectedCategory = categoryCodes[5];
							loadCategory(selectedCategory);
							break;

						default:
							break;
						}
					}
				});
		menuButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((GrammarActivity) getActivity()).exit();
			}
		});

		expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int og, int ic, long id) {

				hideKeyboard();
				String name = itemNames.get(og).get(ic);
				String id_name = itemIds.get(og).get(ic);
				String level = itemLevels.get(og).get(ic);

				// The child Grammar is built with an empty link and the level from the parallel
				// list, and is then sent on with source "b".
				selectedGrammar = new Grammar(id_name, name, "", level);

				openGrammarDetail(selectedGrammar, "b");

				// Returning false reports the click as not consumed.
				return false;
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position indexes grammars, the topic list built by the latest loadCategory.
				selectedGrammar = grammars.get(position);
				openGrammarDetail(selectedGrammar, "a");
			}
		});
		searchBar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SearchGrammarActivity.start(getContext());
			}
		});
	}

	private void initViews() {
		listView = rootView.findViewById(R.id.grammar_frag_statics);
		searchBar = (RelativeLayout) rootView
				.findViewById(R.id.grammar_frag_search_bar);
		expandableListView = (ExpandableListView) rootView
				.findViewById(R.id.grammar_frag_granular_statics);
		menuButton = (ImageView) rootView
				.findViewById(R.id.grammar_frag_open_menu);
		categoryGroup = (RadioGroup) rootView
				.findViewById(R.id.grammar_frag_choose_group);
	}

	protected void openGrammarDetail(final Grammar grammar, final String source) {
		
		// The detail screen opens only after the binder reports success. On failure the bind
		// dialog is shown and nothing is started.
		ParentWeChatBinder.getInstance().bindWeChat(getActivity(), new ParentWeChatBinder.BindResultCallback() {
			@Override
			public void onResult(boolean isSuccess) {
				if (isSuccess) {
					Intent intenet = new Intent(getActivity(),
							GrammarDetailActivity.class);
					intenet.putExtra("grammar", grammar);
					// Source "a" maps to request code 2 and "b" to request code 3, which are the
					// codes onActivityResult handles. Any other source value starts nothing.
					if (source.equals("a")) {
						startActivityForResult(intenet, 2);
					} else if (source.equals("b")) {
						startActivityForResult(intenet, 3);
					}
				}else {
					ParentWeChatBinder.getInstance().showBindDialog(getActivity());
				}
			}
		});
	}

	public void hideKeyboard() {
		InputMethodManager manager = ((InputMethodManager) rootView
				.getContext().getSystemService(
						Context.INPUT_METHOD_SERVICE));
		// The input method is only asked to hide the keyboard when isActive returns true. The
		// request uses the root view's window token with no flags.
		if (manager.isActive()) {
			manager.hideSoftInputFromWindow(
					rootView.getApplicationWindowToken(), 0);
			manager.showSoftInput(rootView, 0);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}
}
