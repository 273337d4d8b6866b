/*
 * Shared constants, implicitly public static final, that classes such as App pick up by
 * implementing this interface: page and audio counts, delays, paired mode codes, web endpoints,
 * grid sizes and a built-in reciter list kept as a JSON string.
 */
package com.tm.almutadaber.constants;

public interface AppConst {

    int TOTAL_QURAN_PAGES_DOWNLOAD = 601;
    int QURAN_PAGES_SOUNDS_COUNT = 604;
    int QURAN_AYAT_SOUNDS_COUNT = 6236;
    /**
     * Both delays are in milliseconds: 3 * 60 * 1000 = 180000 here, and ADS_DELAY works out to
     * 300000.
     */
    long RATE_DELAY = 3 * 60 * 1000; // 3 Minutes
    long ADS_DELAY = 5 * 60 * 1000; // 5 Minutes
    /**
     * CALCULATE_REFAI and CALCULATE_OTHERS are distinct int codes, 1 and 2.
     */
    int CALCULATE_OTHERS = 2;
    int CALCULATE_REFAI = 1;
    /**
     * Matches a reciter_folder_name listed in RECITERS.
     */
    String DEFAULT_RECITER_AYAT = "P03";
    String COLORS[] = new String[]{"#3333cc", "#00ccff", "#00ff00",
            "#ffff00", "#ff00ff", "#800000"};
    /**
     * PLAY_ALL and PLAY_RANGE, like the two AYAH_*_ORDER values, form a pair of distinct codes, 1
     * and 2.
     */
    int PLAY_ALL = 1;
    int PLAY_RANGE = 2;
    int AYAH_NORMAL_ORDER = 1;
    int AYAH_DOWNLOAD_ORDER = 2;
    String ACTIONS_URL = "https://www.quranstudy.example/api/mobile";
    String ANDROID_ADS = "https://www.quranstudy.example/adv/android/";
    String SEARCH_ACTION_URL = "https://www.quranstudy.example/exe";
    String VOICES_PAGES = "https://www.quranstudy.example/voices_pages";
    String VOICES_AYAT = "https://www.quranstudy.example/voices_ayat";
    String DOWNLOAD_URL = "https://quranstudy.example/download";
    /**
     * Lenient JSON with unquoted keys; its reciters, reciter_id, reciter_full_name and
     * reciter_folder_name keys match the fields of RecitersResponse and Reciters, so a lenient
     * parser can build the list offline.
     */
    String RECITERS = "{ reciters: [ { reciter_id: \"5\", reciter_full_name: \"محمود خليل الحصري - المصحف المجود\", reciter_folder_name: \"PM03\" }, { reciter_id: \"6\", reciter_full_name: \"عبد الباسط عبد الصمد - المصحف المجود\", reciter_folder_name: \"PM04\" }, { reciter_id: \"10\", reciter_full_name: \" عبد الله بصفر - المصحف المجود\", reciter_folder_name: \"PM08\" }, { reciter_id: \"12\", reciter_full_name: \"محمد صديق المنشاوي - المصحف المعلم\", reciter_folder_name: \"PM10\" }, { reciter_id: \"13\", reciter_full_name: \" محمود خليل الحصري - المصحف المعلم\", reciter_folder_name: \"PM11\" }, { reciter_id: \"15\", reciter_full_name: \"أحمد بن علي العجمي - المصحف المرتل\", reciter_folder_name: \"P01\" }, { reciter_id: \"17\", reciter_full_name: \" توفيق سعيد الصائغ - المصحف المرتل\", reciter_folder_name: \"P03\" }, { reciter_id: \"18\", reciter_full_name: \" خالد القحطاني - المصحف المرتل\", reciter_folder_name: \"P04\" }, { reciter_id: \"19\", reciter_full_name: \" سعد بن سعيد الغامدي - المصحف المرتل\", reciter_folder_name: \"P05\" }, { reciter_id: \"20\", reciter_full_name: \" سعود إبراهيم الشريم - المصحف المرتل\", reciter_folder_name: \"P06\" }, { reciter_id: \"22\", reciter_full_name: \" شيخ أبو بكر الشاطري - المصحف المرتل\", reciter_folder_name: \"P08\" }, { reciter_id: \"23\", reciter_full_name: \" عبد الباسط عبد الصمد - المصحف المرتل\", reciter_folder_name: \"P09\" } ] }";

    int AYAH_CHUNCK = 5;
    int NUM_OF_COLUMNS = 4;
    int GRID_PADDING = 5;
    int TOTAL_QURAN_PAGES = 604;

}
