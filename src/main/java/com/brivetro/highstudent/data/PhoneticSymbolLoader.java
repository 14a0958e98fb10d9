/*
 * Turns phonetic symbol records from LocalDataDao into grouped lists for display. Raw maps from
 * getPhoneticSymbols pass through attachMicroLectures and become PhoneticSymbolData. They are then
 * split by phoneticType and audioType: type 2 with audio types 3, 4 and 5 forms the consonant
 * groups, and type 1 with audio types 1 and 2 forms the vowel groups. Each group carries a label
 * tip and its matching items. A progress dialog owned by this object can be shown and dismissed
 * around the loading.
 */
package com.brivetro.highstudent.data;

import android.app.ProgressDialog;
import android.content.Context;

import com.brivetro.highstudent.entity.PhoneticSymbolData;
import com.brivetro.highstudent.entity.PhoneticSymbolListData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 加载与整理音标数据。
 */
public class PhoneticSymbolLoader {

    private final Context context;
    private final LocalDataDao phoneticDao;
    /**
     * Holds only the most recent dialog created by showProgress.
     */
    private ProgressDialog progressDialog;

    public PhoneticSymbolLoader(Context context) {
        this.context = context;
        this.phoneticDao = new LocalDataDao();
    }

    public void showProgress(String title, String message) {
        // Dismissing first stops an earlier dialog from staying on screen once its reference is
        // replaced.
        dismissProgress();
        progressDialog = CommonUtils.showProgressDialog(context, title, message);
    }

    public void dismissProgress() {
        CommonUtils.dismissDialog(progressDialog);
    }

    /**
     * 加载并组装辅音（清辅音/浊辅音/辅音连缀）。
     */
    public List<PhoneticSymbolListData> getConsonantGroups() {
        List<PhoneticSymbolData> sourceAllData = new ArrayList<>();
        List<PhoneticSymbolListData> consonantDatas = new ArrayList<>();
        // Each call to loadPhoneticMaps and toPhoneticData repeats the load and conversion, so the
        // raw data is fetched up to three times here. Any parsing exception propagates to the
        // caller.
        if (loadPhoneticMaps().size() > 0 && toPhoneticData(loadPhoneticMaps()).size() > 0) {
            sourceAllData = toPhoneticData(loadPhoneticMaps());
        }
        // An empty source returns an empty list. Otherwise exactly three groups are added, in
        // audio type order 3, 4, 5, even when one of them has no items.
        if (sourceAllData.size() > 0) {
            // The tip is set only when at least one matching item exists, so an empty group keeps
            // whatever tip PhoneticSymbolListData starts with.
            PhoneticSymbolListData symbolListData0 = new PhoneticSymbolListData();
            for (int i = 0; i < sourceAllData.size(); i++) {
                if (sourceAllData.get(i).getPhoneticType() == 2 && sourceAllData.get(i).getAudioType() == 3) {
                    symbolListData0.setTip("清辅音");
                    break;
                }
            }
            List<PhoneticSymbolData> tempPhoneticData0 = new ArrayList<>();
            for (int i = 0; i < sourceAllData.size(); i++) {
                if (sourceAllData.get(i).getPhoneticType() == 2 && sourceAllData.get(i).getAudioType() == 3) {
                    tempPhoneticData0.add(sourceAllData.get(i));
                }
            }
            symbolListData0.setPhoneticSymbolData(tempPhoneticData0);
            consonantDatas.add(symbolListData0);

            PhoneticSymbolListData symbolListData1 = new PhoneticSymbolListData();
            for (int i = 0; i < sourceAllData.size(); i++) {
                if (sourceAllData.get(i).getPhoneticType() == 2 && sourceAllData.get(i).getAudioType() == 4) {
                    symbolListData1.setTip("浊辅音");
                    break;
                }
            }
            List<PhoneticSymbolData> tempPhoneticData1 = new ArrayList<>();
            for (int i = 0; i < sourceAllData.size(); i++) {
                if (sourceAllData.get(i).getPhoneticType() == 2 && sourceAllData.get(i).getAudioType() == 4) {
                    tempPhoneticData1.add(sourceAllData.get(i));
                }
            }
            symbolListData1.setPhoneticSymbolData(tempPhoneticData1);
            consonantDatas.add(symbolListData1);

            PhoneticSymbolListData symbolListData2 = new PhoneticSymbolListData();
            for (int i = 0; i < sourceAllData.size(); i++) {
                if (sourceAllData.get(i).getPhoneticType() == 2 && sourceAllData.get(i).getAudioType() == 5) {
                    symbolListData2.setTip("辅音连缀");
                    break;
                }
            }
            List<PhoneticSymbolData> tempPhoneticData2 = new ArrayList<>();
            for (int i = 0; i < sourceAllData.size(); i++) {
                if (sourceAllData.get(i).getPhoneticType() == 2 && sourceAllData.get(i).getAudioType() == 5) {
                    tempPhoneticData2.add(sourceAllData.get(i));
                }
            }
            symbolListData2.setPhoneticSymbolData(tempPhoneticData2);
            consonantDatas.add(symbolListData2);
        }
        return consonantDatas;
    }

    /**
     * 加载并组装元音（单元音/双元音）。
     */
    public List<PhoneticSymbolListData> getVowelGroups() {
        List<PhoneticSymbolData> sourceAllData = new ArrayList<>();
        List<PhoneticSymbolListData> vowelDatas = new ArrayList<>();
        if (loadPhoneticMaps().size() > 0 && toPhoneticData(loadPhoneticMaps()).size() > 0) {
            sourceAllData = toPhoneticData(loadPhoneticMaps());
        }
        // An empty source returns an empty list. Otherwise two groups are always added, audio type
        // 1 first and then 2, even if either is empty.
        if (sourceAllData.size() > 0) {
            PhoneticSymbolListData symbolListData0 = new PhoneticSymbolListData();
            // Unlike the other groups, this tip depends only on whether the first source item has
            // audioType 1, whatever its phoneticType. A list whose first item is a consonant with
            // audio type 3 gets no tip here, even if single vowels exist further on.
            if (sourceAllData.get(0).getAudioType() == 1) {
                symbolListData0.setTip("单元音");
            }
            List<PhoneticSymbolData> tempPhoneticData0 = new ArrayList<>();
            for (int i = 0; i < sourceAllData.size(); i++) {
                if (sourceAllData.get(i).getPhoneticType() == 1 && sourceAllData.get(i).getAudioType() == 1) {
                    tempPhoneticData0.add(sourceAllData.get(i));
                }
            }
            symbolListData0.setPhoneticSymbolData(tempPhoneticData0);
            vowelDatas.add(symbolListData0);

            PhoneticSymbolListData symbolListData1 = new PhoneticSymbolListData();
            for (int i = 0; i < sourceAllData.size(); i++) {
                if (sourceAllData.get(i).getPhoneticType() == 1 && sourceAllData.get(i).getAudioType() == 2) {
                    symbolListData1.setTip("双元音");
                    break;
                }
            }
            List<PhoneticSymbolData> tempPhoneticData1 = new ArrayList<>();
            for (int i = 0; i < sourceAllData.size(); i++) {
                if (sourceAllData.get(i).getPhoneticType() == 1 && sourceAllData.get(i).getAudioType() == 2) {
                    tempPhoneticData1.add(sourceAllData.get(i));
                }
            }
            symbolListData1.setPhoneticSymbolData(tempPhoneticData1);
            vowelDatas.add(symbolListData1);
        }
        return vowelDatas;
    }

    /**
     * 获取音标与微课相关的基础数据（包含 phoneticType/audioType）。
     */
    private List<PhoneticSymbolData> toPhoneticData(List<Map<String, Object>> phoneticDataMap) {
        List<PhoneticSymbolData> data = new ArrayList<>();
        // Every returned map must carry microId, file_name, tags, md5, phonetic, phonetic_type and
        // audio_type with non-null values, or toString throws.
        List<Map<String, Object>> phoneticData = phoneticDao.attachMicroLectures(phoneticDataMap);
        int size = phoneticData.size();
        for (int i = 0; i < size; i++) {
            PhoneticSymbolData symbolData = new PhoneticSymbolData();
            // Numeric fields go through toString and then Integer.parseInt, so an Integer 3 and a
            // String "3" both yield 3. A value such as "3.0" or "" throws NumberFormatException.
            symbolData.setMicroId(Integer.parseInt(phoneticData.get(i).get("microId").toString()));
            symbolData.setFileName(phoneticData.get(i).get("file_name").toString());
            symbolData.setTags(phoneticData.get(i).get("tags").toString());
            symbolData.setMd5(phoneticData.get(i).get("md5").toString());
            symbolData.setPhonetic(phoneticData.get(i).get("phonetic").toString());
            symbolData.setPhoneticType(Integer.parseInt(phoneticData.get(i).get("phonetic_type").toString()));
            symbolData.setAudioType(Integer.parseInt(phoneticData.get(i).get("audio_type").toString()));
            data.add(symbolData);
        }
        return data;
    }

    private List<Map<String, Object>> loadPhoneticMaps() {
        return phoneticDao.getPhoneticSymbols();
    }
}
