/*
 * Runs a bottom-anchored dialog that walks the user through three levels (province, city, then
 * district), each fetched from InfoRemoteRepository. showWithSelection builds the views and opens
 * either the province list or the saved city's district list. Each load method finds the parent's
 * id by matching names in the list fetched before, then requests the children. Its show method
 * sorts the names with the Chinese collator, rebuilds the shared areaItems list and a new adapter,
 * and sets level. Tapping an item moves one level down; tapping a district dismisses the dialog
 * and reports the three names to the listener.
 */
package com.brivetro.highstudent.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.adapter.AreaAdapter;
import com.brivetro.highstudent.data.remote.base.RxDisposableManagerImpl;
import com.brivetro.highstudent.entity.CityBean;
import com.brivetro.highstudent.entity.ProvinceBean;
import com.brivetro.highstudent.entity.SelectAreaBean;
import com.brivetro.highstudent.entity.ZoneBean;
import com.brivetro.highstudent.utils.InfoRemoteRepository;
import com.brivetro.highstudent.utils.ScreenUtils;
import com.github.stuxuhai.jpinyin.PinyinException;
import com.github.stuxuhai.jpinyin.PinyinHelper;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class AreaPickerDialog extends Dialog {
    /** 执行查询所需要的服务 */
    private InfoRemoteRepository service;
    /** 全部省列表 */
    private List<ProvinceBean> provinces = new ArrayList<ProvinceBean>();
    /** 全部市列表 */
    private List<CityBean> cities = new ArrayList<CityBean>();
    /** 全部区列表 */
    private List<ZoneBean> zones = new ArrayList<ZoneBean>();
    /** 省名称列表 */
    private List<String> provinceNames = new ArrayList<String>();
    /** 市名称列表 */
    private List<String> cityNames = new ArrayList<String>();
    /** 区名称列表 */
    private List<String> zoneNames = new ArrayList<String>();
    /** 适配器数据项列表 */
    private List<SelectAreaBean> areaItems = new ArrayList<SelectAreaBean>();

    /** 选中的省 */
    private String province;
    /** 选中的市 */
    private String city;
    /** 选中的区 */
    private String zone;

    /** 选中的省Id */
    private String provinceId = "";
    /** 选中的市Id */
    private String cityId = "";
    /** 选中的区Id */
    private String zoneId = "";

    /**
     * Shows the current level's rows; each show method gives it a new adapter.
     */
    private ListView listView;
    /** 选择的单选框 切换省市区选择 */
    private RadioGroup radioGroup;
    /** 省单选框 */
    private RadioButton provinceRadio;
    /** 市单选框 */
    private RadioButton cityRadio;
    /** 区单选框 */
    private RadioButton zoneRadio;
    /** ListView适配器 */
    private AreaAdapter adapter;
    /** 关闭按钮 */
    private ImageView closeButton;
    /** 当前显示等级 */
    private int level = 0;
    /** 当前Activity Context **/
    private Context context;
    /** 选择结果区 */
    private String resultProvince = "";
    /** 选择结果市 */
    private String resultCityId = "";
    /** 选择结果省 */
    private String resultZoneId = "";

    /**
     * Scratch reference while rows are built; every pass makes a new bean, so no two rows share
     * one.
     */
    private SelectAreaBean selectedArea;
    /**
     * Index labels built from areaItems in display order: an uppercase initial, "#", or "0" when
     * the initial repeats the row before.
     */
    private List<String> letters = new ArrayList<String>();

    /**
     * 当选择省市区无误，关闭dialog时，会调用该回调接口
     */
    public interface OnAreaSelectedListener {
        /**
         * Receives the display names held in province, city and zone when notifySelection runs.
         */
        void onAreaSelected(String province, String city, String zone);
    }

    /**
     * Public, so it can be set directly as well as through setOnAreaSelectedListener.
     */
    public OnAreaSelectedListener listener;

    /**
     * Uses the R.style.dialog theme.
     */
    public AreaPickerDialog(@NonNull Context context) {
        this(context, R.style.dialog);
    }

    /**
     * Reads a result field that only notifySelection fills; it is "" until a district has been
     * picked.
     */
    public String getProvince() {
        return resultProvince;
    }

    /**
     * 设置监听器，
     * @param listener
     */
    public void setOnAreaSelectedListener(OnAreaSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Seeds cityId. When showSavedSelection goes straight to loadZones, cities is still empty, so
     * no name matches and this seeded id is what getZoneInfo receives.
     */
    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    /**
     * Seeds provinceId; loadCities sends it unchanged unless a fetched province's name equals the
     * current province name.
     */
    public void setProvinceId(String provinceId) {
        this.provinceId = provinceId;
    }

    /**
     * Seeds zoneId; a district tap replaces it only when a fetched district has the tapped name.
     */
    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    /**
     * Must run before anything touches the views, because it is where they are looked up. The
     * three inputs become the tab labels, and any placeholder prompt among them restarts the flow
     * at the province list.
     */
    public void showWithSelection(String inputProvince, String inputCity, String inputZone) {
        province = inputProvince;
        city = inputCity;
        zone = inputZone;
        // 加载布局文件
        View view = LayoutInflater.from(context).inflate(R.layout.province_city_zone_dialog, null);
        closeButton = view.findViewById(R.id.dialog_cb);
        radioGroup = view.findViewById(R.id.dialog_rg);
        provinceRadio = view.findViewById(R.id.dialog_rb_province);
        cityRadio = view.findViewById(R.id.dialog_rb_city);
        zoneRadio = view.findViewById(R.id.dialog_rb_zone);
        listView = view.findViewById(R.id.dialog_lv);
        // 显示对话框
        setContentView(view);
        show();
        // 对话框靠底部显示，宽度为屏幕宽度
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            // Full screen width, and y = 0 keeps the window flush with the bottom edge.
            layoutParams.width = ScreenUtils.getScreenWidth(context);
            layoutParams.y = 0;
            window.setAttributes(layoutParams);
        }
        // 展开上次选中的项
        showSavedSelection();
        // Listeners are bound after the saved selection is restored, so the setChecked calls there
        // do not trigger a second load through the group listener.
        bindListeners();
    }

    public String getCityId() {
        return resultCityId;
    }

    public String getZoneId() {
        return resultZoneId;
    }

    /**
     * Each dialog creates its own repository, bound to the given context.
     */
    public AreaPickerDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        service = new InfoRemoteRepository(context);
    }

    /**
     * 重新显示上次选择的项
     */
    private void showSavedSelection() {
        provinceRadio.setText(province);
        cityRadio.setText(city);
        zoneRadio.setText(zone);


        // Any prompt still showing means the triple is incomplete. For example ("广东省", "选择市",
        // "选择区/县") opens the province list; a full triple reopens the district list instead.
        if ("选择省".equals(province) ||
                "选择市".equals(city) ||
                "选择区/县".equals(zone)) {
            provinceRadio.setChecked(true);
            loadProvinces();
        } else {
            provinceRadio.setText(province);
            cityRadio.setText(city);
            zoneRadio.setText(zone);
            zoneRadio.setChecked(true);
            loadZones();
        }
    }

    /**
     * Fills the result fields read by the getters before calling the listener, so getters called
     * inside the callback already see this selection.
     */
    private void notifySelection() {
        resultProvince = zoneId;
        resultCityId = cityId;
        resultZoneId = provinceId;
        if (listener != null) {
            listener.onAreaSelected(province, city, zone);
        }
    }

    private void bindListeners() {
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Fires for user taps and also for setChecked calls made after binding, such as
                // those in the item-click handler; each case reloads that tab's level.
                switch (checkedId) {
                    case R.id.dialog_rb_province:
                        // 省选择按钮被选中
                        provinceRadio.setChecked(true);
                        loadProvinces();
                        break;
                    case R.id.dialog_rb_city:
                        // 市选择按钮被选中
                        cityRadio.setChecked(true);
                        loadCities();
                        break;
                    case R.id.dialog_rb_zone:
                        // 区选择按钮被选中
                        zoneRadio.setChecked(true);
                        loadZones();
                        break;
                    default:
                        break;
                }
            }
        });

        // 为ListView设置选中监听
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Marks only the tapped row selected so the adapter highlights exactly one row.
                for (int i = 0; i < areaItems.size(); i++) {
                    if (position == i) {
                        // 通知适配器选中项
                        areaItems.get(i).setSelect(true);
                    } else {
                        // 通知适配器将这项置为未选
                        areaItems.get(i).setSelect(false);
                    }
                }

                // Province tapped: store the name, reset city and district to their prompts, and
                // hide those tabs; showCities makes the city tab visible again.
                if (level == 1) { // 选择省级时
                    provinceRadio.setText(areaItems.get(position).getName());
                    province = areaItems.get(position).getName();
                    city = "选择市";
                    zone = "选择区/县";
                    cityRadio.setText(city);
                    zoneRadio.setText(zone);
                    cityRadio.setVisibility(View.GONE);
                    zoneRadio.setVisibility(View.GONE);
                    cityRadio.setChecked(true);

                    // 加载市数据列表
                    loadCities();
                } else if (level == 2) { // 选择市级类型
                    // City tapped: keep the province, reset the district prompt and hide its tab
                    // until showZones makes it visible again.
                    city = areaItems.get(position).getName();
                    cityRadio.setText(city);
                    zone = "选择区/县";
                    zoneRadio.setText(zone);
                    zoneRadio.setVisibility(View.GONE);
                    zoneRadio.setChecked(true);
                    loadZones();
                } else if (level == 3) { // 选择区县等级类型
                    // District tapped: look up its id by name. If names repeat, the last match
                    // wins; if nothing matches, zoneId keeps its earlier value.
                    zone = areaItems.get(position).getName();
                    zoneRadio.setText(zone);
                    for (int i = 0; i < zones.size(); i++) {
                        if (zone.equals(zones.get(i).getName())) {
                            zoneId = zones.get(i).getId();
                        }
                    }
                    // The dialog is dismissed before the listener runs.
                    dismiss();
                    notifySelection();
                }
                // 通知列表数据发生变化
                adapter.notifyDataSetChanged();
            }
        });

        // 为关闭按钮设置点击事件
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                // Cancels any pending requests registered under these three request keys.
                RxDisposableManagerImpl.getInstance().cancel("District/province.html?mode=app");
                RxDisposableManagerImpl.getInstance().cancel("District/city.html?mode=app");
                RxDisposableManagerImpl.getInstance().cancel("District/zone.html?mode=app");
            }
        });
    }

    /**
     * 加载市对象数据
     */
    private void showCities(List<CityBean> cityList) {
        level = 2;
        cityRadio.setVisibility(View.VISIBLE);
        // An empty city name clears the city and district ids and hides the district tab.
        if (TextUtils.isEmpty(city)) {
            cityId = null;
            zoneRadio.setVisibility(View.GONE);
            zoneId = null;
        } else {
            cityRadio.setText(city);
        }
        // Only null counts as a failure here; an empty list gives an empty list view.
        if (null != cityList) {
            cityNames.clear();
            for (int i = 0; i < cityList.size(); i++) {
                cityNames.add(cityList.get(i).getName());
            }
            // 把市列表按拼音升序排序
            sortChinese(cityNames);
            areaItems.clear();
            for (int i = 0; i < cityNames.size(); i++) {
                selectedArea = new SelectAreaBean();
                // Preselects the row whose name equals the current city, so a reopened list shows
                // the earlier choice.
                if (city.equals(cityNames.get(i))) {
                    // 适配器通知选中项
                    selectedArea.setSelect(true);
                } else {
                    selectedArea.setSelect(false);
                }
                selectedArea.setName(cityNames.get(i));
                areaItems.add(selectedArea);
            }
            // Built after sorting so the index labels follow the rows' display order.
            letters = buildIndexLetters(areaItems);
            adapter = new AreaAdapter(context, areaItems, letters);
            listView.setAdapter(adapter);
            // Kept so that loadZones can turn a city name into its id.
            cities.clear();
            cities.addAll(cityList);
        } else {
            Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 加载省对象数据
     * @param provinceList
     */
    private void showProvinces(List<ProvinceBean> provinceList) {
        // 显示省级类型
        level = 1;
        provinceRadio.setVisibility(View.VISIBLE);

        // An empty province name clears all three ids and hides the city and district tabs.
        if (TextUtils.isEmpty(province)) {
            provinceId = null;
            cityRadio.setVisibility(View.GONE);
            cityId = null;
            zoneRadio.setVisibility(View.GONE);
            zoneId = null;
        } else {
            provinceRadio.setText(province);
        }

        // Unlike the city and district lists, an empty province list is treated the same as null
        // and shows the error toast.
        if (null != provinceList && provinceList.size() > 0) {
            provinceNames.clear();
            for (int i = 0; i < provinceList.size(); i++) {
                provinceNames.add(provinceList.get(i).getName());
            }
            // 把省列表按拼音升序排序
            sortChinese(provinceNames);
            areaItems.clear();

            for (int i = 0; i < provinceNames.size(); i++) {
                selectedArea = new SelectAreaBean();
                if (province.equals(provinceNames.get(i))) {
                    // 适配器通知选中项
                    selectedArea.setSelect(true);
                } else {
                    selectedArea.setSelect(false);
                }
                selectedArea.setName(provinceNames.get(i));
                areaItems.add(selectedArea);
            }
            letters = buildIndexLetters(areaItems);
            adapter = new AreaAdapter(context, areaItems, letters);
            listView.setAdapter(adapter);
            // Kept so that loadCities can turn a province name into its id.
            provinces.clear();
            provinces.addAll(provinceList);
        } else {
            Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * 加载区县对象数据
     * @param zoneList
     */
    private void showZones(List<ZoneBean> zoneList) {
        level = 3;
        // At district level all three tabs are visible.
        provinceRadio.setVisibility(View.VISIBLE);
        cityRadio.setVisibility(View.VISIBLE);
        zoneRadio.setVisibility(View.VISIBLE);
        if (TextUtils.isEmpty(zone)) {
            zoneId = null;
        }

        if (null != zoneList) {
            zoneNames.clear();
            for (int i = 0; i < zoneList.size(); i++) {
                zoneNames.add(zoneList.get(i).getName());
            }
            // 把区县列表按拼音升序排序
            sortChinese(zoneNames);
            areaItems.clear();

            for (int i = 0; i < zoneNames.size(); i++) {
                selectedArea = new SelectAreaBean();
                // Preselects the row matching the current district name.
                if (zone.equals(zoneNames.get(i))) {
                    // 适配器通知选中项
                    selectedArea.setSelect(true);
                } else {
                    selectedArea.setSelect(false);
                }
                selectedArea.setName(zoneNames.get(i));
                areaItems.add(selectedArea);
            }
            letters = buildIndexLetters(areaItems);
            adapter = new AreaAdapter(context, areaItems, letters);
            listView.setAdapter(adapter);
            zones.clear();
            zones.addAll(zoneList);
        } else {
            Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * 将省市区名称按汉语拼音进行排序
     * @param list
     */
    private void sortChinese(List<String> list) {
        // Sorts in place with the Chinese-locale Collator rather than by raw char values.
        Collections.sort(list, Collator.getInstance(Locale.CHINA));
    }

    /**
     * 加载省数据
     */
    private void loadProvinces() {
        // Asynchronous: showProvinces runs when the result arrives; on failure only a toast is
        // shown.
        service.getProvinceInfo(new InfoRemoteRepository.ProvinceCallback() {
            @Override
            public void onSuccess(List<ProvinceBean> bean) {
                showProvinces(bean);
            }

            @Override
            public void onError(String msg) {
                Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
            }
        });
    }
    /**
     * 加载市数据
     */
    private void loadCities() {
            // The shared rows are emptied at once; showCities refills them when the response
            // arrives.
            areaItems.clear();
            // Scans every province, so the last name match wins; with no match, provinceId keeps
            // its seeded or earlier value.
            for (int i = 0; i < provinces.size(); i++) {
                // 选择市前，先根据省Name查出其ID。
                if (province.equals(provinces.get(i).getName())) {
                    provinceId = provinces.get(i).getId();
                }
            }

            service.getCityInfo(provinceId, new InfoRemoteRepository.CityCallback() {
                @Override
                public void onSuccess(List<CityBean> bean) {
                    showCities(bean);
                }

                @Override
                public void onError(String msg) {
                    Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
                }
            });
    }
    /**
     * 加载市下属的区县
     */
    private void loadZones() {
        // 选择区县前，根据市Name查出其ID
        for (int i = 0; i < cities.size(); i++) {
            // Same lookup for the city: the last match wins, otherwise cityId keeps its earlier
            // value.
            if (city.equals(cities.get(i).getName())) {
                cityId = cities.get(i).getId();
            }
        }
        // A null cityId is possible here after showCities cleared it for an empty city name.
        service.getZoneInfo(cityId, new InfoRemoteRepository.ZoneCallback() {
            @Override
            public void onSuccess(List<ZoneBean> bean) {
                showZones(bean);
            }

            @Override
            public void onError(String msg) {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
    /** 构建展示拼音缩写数组字符串 */
    private List<String> buildIndexLetters(List<SelectAreaBean> dataItems) {
        // 存储拼音缩写字符串集合
        List<String> letterList = new ArrayList<>();
        // 数据项不为空
        if (dataItems != null && dataItems.size() > 0) {
            // 存储上个对象的字符串缩写
            String itemLetter = "";
            // 遍历数据项，取名称拼音首字母的大写；与上一项相同时记为"0"
            for (int j = 0; j < dataItems.size(); j++) {
                // Takes the first letter of the name's short pinyin. For the sorted rows 北京, 滨州,
                // 成都 the short pinyin is bj, bz, cd, which gives "B", "0", "C".
                try {
                    String letter = getFirstLetter(PinyinHelper.getShortPinyin(dataItems.get(j).getName()));
                    if (itemLetter.equals(letter)) {
                        letterList.add("0");
                    } else {
                        letterList.add(letter);
                    }
                    itemLetter = letter;
                } catch (PinyinException treeExcluded) {
                    // A row whose conversion throws gets no entry, so the result can be shorter
                    // than dataItems.
                    treeExcluded.printStackTrace();
                }
            }
        }
        return letterList;
    }


    /**
     * 获取字符串的首字母，如果是英文字母，则统一转换成大写
     *
     * @param str 原字符串
     * @return 如果首字母为英文字母，则统一转换成大写格式返回；否则，返回#
     */
    public static String getFirstLetter(String str) {
        // The input must be non-empty, or substring throws. For example "bj" gives "B", while "1x"
        // gives "#".
        String firstLetter = str.substring(0, 1).toUpperCase();
        return firstLetter.matches("[A-Z]") ? firstLetter : "#";
    }
}
