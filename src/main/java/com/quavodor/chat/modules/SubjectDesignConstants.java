/*
 * Holds the subject lookup tables used to style subject views: integer subject ids, display-name
 * strings, and static maps from those keys to drawable resources, color resources, hex color text
 * and animation file paths. The static initializer fills the maps once, in the order written, when
 * the class is initialized, and a later put for the same key replaces an earlier one. Most tables
 * are keyed by id, but SUBJECT_LINE_MAP is keyed by display name, so a caller can go from id to
 * name through SUBJECT_NAME_MAP and then from name to color. Each map covers a different set of
 * keys, so one map can return null for an id that another map knows.
 */
package com.quavodor.chat.modules;

import com.quavodor.chat.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds only static members; nothing in it needs an instance, and every caller shares the same
 * maps.
 */
public class SubjectDesignConstants {

    /**
     * Id 0 is the fallback key: it has an entry in the icon, image, black image, color, name and
     * both gradient maps, but none in the animation map.
     */
    public static final int DEFAULT_ID = 0;

    /**
     * Subject ids are compile-time int constants, so Java copies their values into calling
     * classes; changing one means recompiling its users, and reading one does not by itself run
     * the static initializer below. The values are unique but neither contiguous nor in
     * declaration order, so they can't serve as array indexes.
     */
    public static final int MATH_ID = 1;
    public static final int SCIENCE_ID = 2;
    public static final int HINDI_ID = 3;
    public static final int PHYSICS_ID = 4;
    public static final int CHEMISTRY_ID = 5;
    public static final int BIOLOGY_ID = 6;
    public static final int ENGLISH_ID = 7;
    public static final int SOCIAL_SCIENCE_ID = 8;
    public static final int OLYMPIAD_ID = 9;
    /**
     * FRENCH_ID has no matching name string, so it appears in the image, black image and animation
     * maps but not in SUBJECT_NAME_MAP, SUBJECT_LINE_MAP or SUBJECT_ID_COLOR_MAP.
     */
    public static final int FRENCH_ID = 48;
    public static final int BOTANY_ID = 12;
    public static final int ZOOLOGY_ID = 13;
    public static final int EVS_ID = 14;
    public static final int SANSKRIT_ID = 11;
    public static final int PROF_TEST_ID = 15;
    public static final int ECONOMICS_ID = 16;
    public static final int ACCOUNTANCY_ID = 17;
    public static final int BUSINESS_STUDIES_ID = 18;
    public static final int GK_ID = 20;
    public static final int BBA_ID = 21;
    public static final int SOCIOLOGY_ID = 22;
    public static final int PSYCHOLOGY_ID = 23;
    public static final int NTSE_ID = 28;
    public static final int VEDIC_MATH_ID = 29;
    public static final int HOTEL_MANAGEMENT_ID = 31;
    public static final int PSA_TESTS_ID = 33;
    public static final int POLITICAL_SCIENCE_ID = 27;
    public static final int CPT_ID = 25;
    public static final int HISTORY_ID = 40;


    /**
     * DEFAULT is a key only in SUBJECT_LINE_MAP; SUBJECT_NAME_MAP maps DEFAULT_ID to an empty
     * string rather than to this value.
     */
    public static final String DEFAULT = "default";

    /**
     * Display names serve both as keys in SUBJECT_LINE_MAP and as values in SUBJECT_NAME_MAP;
     * String keys match exactly and case-sensitively, so "math" or "Maths" finds nothing.
     */
    public static final String MATH = "Math";
    public static final String SCIENCE = "Science";
    public static final String HINDI = "Hindi";
    public static final String PHYSICS = "Physics";
    public static final String CHEMISTRY = "Chemistry";
    public static final String BIOLOGY = "Biology";
    public static final String ENGLISH = "English";
    public static final String SOCIAL_SCIENCE = "Social Science";
    public static final String OLYMPIAD = "Olympiad";
    public static final String BOTANY = "Botany";
    public static final String ZOOLOGY = "Zoology";
    public static final String SANSKRIT = "Sanskrit";
    public static final String PROF_TEST = "Proficiency Test";
    public static final String ECONOMICS = "Economics";
    public static final String ACCOUNTANCY = "Accountancy";
    public static final String BUSINESS_STUDIES = "Business Studies";
    public static final String EVS = "EVS";
    public static final String GK = "GK";
    public static final String BBA = "BBA";
    public static final String SOCIOLOGY = "Sociology";
    public static final String PSYCHOLOGY = "Psychology";
    public static final String NTSE = "NTSE";
    public static final String VEDIC_MATH = "Vedic Math";
    public static final String PSA_TESTS = "PSA Tests";
    public static final String HOTEL_MANAGEMENT = "Hotel Management";
    /**
     * The stored name is the short form "Pol Science", and that exact text is this subject's key
     * in SUBJECT_LINE_MAP.
     */
    public static final String POLITICAL_SCIENCE = "Pol Science";
    public static final String CPT = "CPT";
    public static final String HISTORY = "History";
    // For subject view
    public static final Map<Integer, Integer> SUBJECT_ID_IMAGE_MAP = new HashMap<>();
    /**
     * The map references are final, but the HashMaps themselves are mutable and unsynchronized, so
     * any code can add or replace entries after the static initializer runs. This icon map has
     * only five keys: math, physics, chemistry, biology and DEFAULT_ID.
     */
    public static final Map<Integer, Integer> SUBJECT_ID_ICON_MAP = new HashMap<>();
    /**
     * The two gradient maps hold color text rather than resource ids and share the same seven
     * keys, so a lookup that succeeds in one succeeds in the other.
     */
    public static final Map<Integer, String> SUBJECT_ID_GRADIENT_1 = new HashMap<>();
    public static final Map<Integer, String> SUBJECT_ID_GRADIENT_2 = new HashMap<>();
    /**
     * A missing key returns null, and unboxing that null into an int, as with this and the other
     * Integer-valued maps, throws NullPointerException.
     */
    public static final Map<Integer, Integer> SUBJECT_ID_COLOR_MAP = new HashMap<>();
    /**
     * Values are relative file paths, not resource ids.
     */
    public static final  Map<Integer, String> SUBJECTS_ANIM_JSON = new HashMap<>();

    /**
     * Gives the display name for an id, the first step of an id-to-color lookup through
     * SUBJECT_LINE_MAP.
     */
    public static final Map<Integer, String> SUBJECT_NAME_MAP = new HashMap<>();
    public static final Map<String, Integer> SUBJECT_LINE_MAP = new HashMap<>();
    /**
     * Filled for the same 30 keys as SUBJECT_ID_IMAGE_MAP, which is every declared id; most values
     * here are drawables whose names end in _black, while DEFAULT_ID gets the same white drawable
     * in both maps.
     */
    public static final Map<Integer, Integer> SUBJECT_ID_IMAGE_MAP_BLACK = new HashMap<>();


    static {

        // Entries go in the order written, and HashMap.put replaces the value on a duplicate key,
        // so the last put for a key decides its value.
        SUBJECT_ID_ICON_MAP.put(MATH_ID, R.drawable.ic_math_icon);
        SUBJECT_ID_ICON_MAP.put(PHYSICS_ID, R.drawable.ic_physics_icon);
        SUBJECT_ID_ICON_MAP.put(CHEMISTRY_ID, R.drawable.ic_chemistry_icon);
        SUBJECT_ID_ICON_MAP.put(BIOLOGY_ID, R.drawable.ic_biology_icon);
        // DEFAULT_ID reuses the chemistry drawable; other ids, such as SCIENCE_ID, have no icon
        // entry and get null.
        SUBJECT_ID_ICON_MAP.put(DEFAULT_ID, R.drawable.ic_chemistry_icon);

        SUBJECT_ID_IMAGE_MAP.put(MATH_ID, R.drawable.ic_math_subj_icon);
        SUBJECT_ID_IMAGE_MAP.put(SCIENCE_ID, R.drawable.ic_science_subj_icon);
        SUBJECT_ID_IMAGE_MAP.put(ENGLISH_ID, R.drawable.ic_english_subj_icon);
        SUBJECT_ID_IMAGE_MAP.put(SOCIAL_SCIENCE_ID, R.drawable.ic_social_science_subj_icon);
        SUBJECT_ID_IMAGE_MAP.put(HINDI_ID, R.drawable.ic_hindi_subj_icon);
        SUBJECT_ID_IMAGE_MAP.put(SANSKRIT_ID, R.drawable.ic_sanskrit_subj_icon);
        SUBJECT_ID_IMAGE_MAP.put(PROF_TEST_ID, R.drawable.ic_proficiency_test_subj_icon);
        SUBJECT_ID_IMAGE_MAP.put(VEDIC_MATH_ID, R.drawable.ic_vedic_maths_subj_icon);
        SUBJECT_ID_IMAGE_MAP.put(PSA_TESTS_ID, R.drawable.ic_psa_subj_icon);
        SUBJECT_ID_IMAGE_MAP.put(OLYMPIAD_ID, R.drawable.ic_olympiad_subj_icon);
        SUBJECT_ID_IMAGE_MAP.put(NTSE_ID, R.drawable.ic_ntse_subj_icon);
        SUBJECT_ID_IMAGE_MAP.put(PHYSICS_ID, R.drawable.ic_physics_subj_icon);
        SUBJECT_ID_IMAGE_MAP.put(CHEMISTRY_ID, R.drawable.ic_chemistry_subj_icon);
        SUBJECT_ID_IMAGE_MAP.put(BIOLOGY_ID, R.drawable.ic_biology_subj_icon);
        SUBJECT_ID_IMAGE_MAP.put(BOTANY_ID, R.drawable.ic_botany_subj_icon);
        SUBJECT_ID_IMAGE_MAP.put(ZOOLOGY_ID, R.drawable.ic_zoology_subj_icon);
        SUBJECT_ID_IMAGE_MAP.put(ACCOUNTANCY_ID, R.drawable.ic_accountancy_icon);
        SUBJECT_ID_IMAGE_MAP.put(GK_ID, R.drawable.ic_gk_subj_icon);
        SUBJECT_ID_IMAGE_MAP.put(POLITICAL_SCIENCE_ID, R.drawable.ic_political_science_subj_icon);
        SUBJECT_ID_IMAGE_MAP.put(BUSINESS_STUDIES_ID, R.drawable.ic_business_studies_subj_icon);
        SUBJECT_ID_IMAGE_MAP.put(EVS_ID, R.drawable.ic_evs_subj_icon);
        SUBJECT_ID_IMAGE_MAP.put(HOTEL_MANAGEMENT_ID, R.drawable.ic_hotel_subj_icon);
        SUBJECT_ID_IMAGE_MAP.put(BBA_ID, R.drawable.ic_bba_subj_icon);
        SUBJECT_ID_IMAGE_MAP.put(ECONOMICS_ID, R.drawable.ic_economics_subj_icon);
        SUBJECT_ID_IMAGE_MAP.put(SOCIOLOGY_ID, R.drawable.ic_sociology);
        SUBJECT_ID_IMAGE_MAP.put(CPT_ID, R.drawable.ic_cpt_subj_icon);
        SUBJECT_ID_IMAGE_MAP.put(PSYCHOLOGY_ID, R.drawable.ic_psychology_subj_icon);
        SUBJECT_ID_IMAGE_MAP.put(HISTORY_ID, R.drawable.ic_history_subj_icon);
        SUBJECT_ID_IMAGE_MAP.put(FRENCH_ID, R.drawable.ic_french);

        // The default entry completes the image map, so it covers all 30 declared ids, FRENCH_ID
        // included.
        SUBJECT_ID_IMAGE_MAP.put(DEFAULT_ID, R.drawable.ic_default_white);

        SUBJECT_ID_IMAGE_MAP_BLACK.put(MATH_ID, R.drawable.ic_math_subj_icon_black);
        SUBJECT_ID_IMAGE_MAP_BLACK.put(SCIENCE_ID, R.drawable.ic_science_subj_icon_black);
        SUBJECT_ID_IMAGE_MAP_BLACK.put(ENGLISH_ID, R.drawable.ic_english_subj_icon_black);
        SUBJECT_ID_IMAGE_MAP_BLACK.put(SOCIAL_SCIENCE_ID, R.drawable.ic_social_science_subj_icon_black);
        SUBJECT_ID_IMAGE_MAP_BLACK.put(HINDI_ID, R.drawable.ic_hindi_subj_icon_black);
        SUBJECT_ID_IMAGE_MAP_BLACK.put(SANSKRIT_ID, R.drawable.ic_sanskrit_subj_icon_black);
        SUBJECT_ID_IMAGE_MAP_BLACK.put(PROF_TEST_ID, R.drawable.ic_proficiency_test_subj_icon_black);
        SUBJECT_ID_IMAGE_MAP_BLACK.put(VEDIC_MATH_ID, R.drawable.ic_vedic_maths_subj_icon_black);
        SUBJECT_ID_IMAGE_MAP_BLACK.put(PSA_TESTS_ID, R.drawable.ic_psa_subj_icon_black);
        SUBJECT_ID_IMAGE_MAP_BLACK.put(OLYMPIAD_ID, R.drawable.ic_olympiad_subj_icon_black);
        SUBJECT_ID_IMAGE_MAP_BLACK.put(NTSE_ID, R.drawable.ic_ntse_subj_icon_black);
        SUBJECT_ID_IMAGE_MAP_BLACK.put(PHYSICS_ID, R.drawable.ic_physics_subj_icon_black);
        SUBJECT_ID_IMAGE_MAP_BLACK.put(CHEMISTRY_ID, R.drawable.ic_chemistry_subj_icon_black);
        SUBJECT_ID_IMAGE_MAP_BLACK.put(BIOLOGY_ID, R.drawable.ic_biology_subj_icon_black);
        SUBJECT_ID_IMAGE_MAP_BLACK.put(BOTANY_ID, R.drawable.ic_botany_subj_icon_black);
        SUBJECT_ID_IMAGE_MAP_BLACK.put(ZOOLOGY_ID, R.drawable.ic_zoology_subj_icon_black);
        SUBJECT_ID_IMAGE_MAP_BLACK.put(ACCOUNTANCY_ID, R.drawable.ic_accountancy_icon_black);
        SUBJECT_ID_IMAGE_MAP_BLACK.put(GK_ID, R.drawable.ic_gk_subj_icon_black);
        SUBJECT_ID_IMAGE_MAP_BLACK.put(POLITICAL_SCIENCE_ID, R.drawable.ic_political_science_subj_icon_black);
        SUBJECT_ID_IMAGE_MAP_BLACK.put(BUSINESS_STUDIES_ID, R.drawable.ic_business_studies_subj_icon_black);
        SUBJECT_ID_IMAGE_MAP_BLACK.put(EVS_ID, R.drawable.ic_evs_subj_icon_black);
        SUBJECT_ID_IMAGE_MAP_BLACK.put(HOTEL_MANAGEMENT_ID, R.drawable.ic_hotel_subj_icon_black);
        SUBJECT_ID_IMAGE_MAP_BLACK.put(BBA_ID, R.drawable.ic_bba_subj_icon_black);
        SUBJECT_ID_IMAGE_MAP_BLACK.put(ECONOMICS_ID, R.drawable.ic_economics_subj_icon_black);
        SUBJECT_ID_IMAGE_MAP_BLACK.put(SOCIOLOGY_ID, R.drawable.ic_sociology_black);
        SUBJECT_ID_IMAGE_MAP_BLACK.put(CPT_ID, R.drawable.ic_cpt_subj_icon_black);
        SUBJECT_ID_IMAGE_MAP_BLACK.put(PSYCHOLOGY_ID, R.drawable.ic_psychology_subj_icon);
        SUBJECT_ID_IMAGE_MAP_BLACK.put(HISTORY_ID, R.drawable.ic_history_subj_icon_black);
        SUBJECT_ID_IMAGE_MAP_BLACK.put(FRENCH_ID, R.drawable.ic_french_black);

        // The black image map reuses the white default drawable for DEFAULT_ID.
        SUBJECT_ID_IMAGE_MAP_BLACK.put(DEFAULT_ID, R.drawable.ic_default_white);

        // The only map keyed by display name; it covers all 29 name constants, DEFAULT included,
        // and uses the same color resources that SUBJECT_ID_COLOR_MAP uses for the matching ids.
        SUBJECT_LINE_MAP.put(MATH, R.color.math);
        SUBJECT_LINE_MAP.put(SCIENCE, R.color.science);
        SUBJECT_LINE_MAP.put(ENGLISH, R.color.english);
        SUBJECT_LINE_MAP.put(SOCIAL_SCIENCE, R.color.social_science);
        SUBJECT_LINE_MAP.put(HINDI, R.color.hindi);
        SUBJECT_LINE_MAP.put(SANSKRIT, R.color.sanskrit);
        SUBJECT_LINE_MAP.put(PROF_TEST, R.color.proficiency_test);
        SUBJECT_LINE_MAP.put(VEDIC_MATH, R.color.vedic_math);
        SUBJECT_LINE_MAP.put(PSA_TESTS, R.color.psa_tests);
        SUBJECT_LINE_MAP.put(OLYMPIAD, R.color.olympiad);
        SUBJECT_LINE_MAP.put(NTSE, R.color.ntse);
        SUBJECT_LINE_MAP.put(PHYSICS, R.color.physics);
        SUBJECT_LINE_MAP.put(CHEMISTRY, R.color.chemistry);
        SUBJECT_LINE_MAP.put(BIOLOGY, R.color.biology);
        SUBJECT_LINE_MAP.put(BOTANY, R.color.botany);
        SUBJECT_LINE_MAP.put(ZOOLOGY, R.color.zoology);
        SUBJECT_LINE_MAP.put(GK, R.color.gk);
        SUBJECT_LINE_MAP.put(ACCOUNTANCY, R.color.accountancy);
        SUBJECT_LINE_MAP.put(POLITICAL_SCIENCE, R.color.political_science);
        SUBJECT_LINE_MAP.put(BUSINESS_STUDIES, R.color.business_studies);
        SUBJECT_LINE_MAP.put(EVS, R.color.evs);
        SUBJECT_LINE_MAP.put(BBA, R.color.bba);
        SUBJECT_LINE_MAP.put(HOTEL_MANAGEMENT, R.color.hotel_management);
        SUBJECT_LINE_MAP.put(ECONOMICS, R.color.economics);
        SUBJECT_LINE_MAP.put(SOCIOLOGY, R.color.sociology);
        SUBJECT_LINE_MAP.put(CPT, R.color.cpt);
        SUBJECT_LINE_MAP.put(PSYCHOLOGY, R.color.psychology);
        SUBJECT_LINE_MAP.put(DEFAULT, R.color.default_line);
        SUBJECT_LINE_MAP.put(HISTORY, R.color.history);


        // This second put for DEFAULT replaces the R.color.default_line value written above, so
        // SUBJECT_LINE_MAP.get(DEFAULT) yields R.color.science, the same value that SCIENCE gets.
        SUBJECT_LINE_MAP.put(DEFAULT, R.color.science);

        // Keyed by id with the same color resources as SUBJECT_LINE_MAP: PHYSICS_ID 4 gives
        // R.color.physics here, and also through SUBJECT_NAME_MAP.get(4) = "Physics" followed by
        // SUBJECT_LINE_MAP.get("Physics"). FRENCH_ID has no entry.
        SUBJECT_ID_COLOR_MAP.put(MATH_ID, R.color.math);
        SUBJECT_ID_COLOR_MAP.put(SCIENCE_ID, R.color.science);
        SUBJECT_ID_COLOR_MAP.put(ENGLISH_ID, R.color.english);
        SUBJECT_ID_COLOR_MAP.put(SOCIAL_SCIENCE_ID, R.color.social_science);
        SUBJECT_ID_COLOR_MAP.put(HINDI_ID, R.color.hindi);
        SUBJECT_ID_COLOR_MAP.put(SANSKRIT_ID, R.color.sanskrit);
        SUBJECT_ID_COLOR_MAP.put(PROF_TEST_ID, R.color.proficiency_test);
        SUBJECT_ID_COLOR_MAP.put(VEDIC_MATH_ID, R.color.vedic_math);
        SUBJECT_ID_COLOR_MAP.put(PSA_TESTS_ID, R.color.psa_tests);
        SUBJECT_ID_COLOR_MAP.put(OLYMPIAD_ID, R.color.olympiad);
        SUBJECT_ID_COLOR_MAP.put(NTSE_ID, R.color.ntse);
        SUBJECT_ID_COLOR_MAP.put(PHYSICS_ID, R.color.physics);
        SUBJECT_ID_COLOR_MAP.put(CHEMISTRY_ID, R.color.chemistry);
        SUBJECT_ID_COLOR_MAP.put(BIOLOGY_ID, R.color.biology);
        SUBJECT_ID_COLOR_MAP.put(BOTANY_ID, R.color.botany);
        SUBJECT_ID_COLOR_MAP.put(ZOOLOGY_ID, R.color.zoology);
        SUBJECT_ID_COLOR_MAP.put(GK_ID, R.color.gk);
        SUBJECT_ID_COLOR_MAP.put(ACCOUNTANCY_ID, R.color.accountancy);
        SUBJECT_ID_COLOR_MAP.put(POLITICAL_SCIENCE_ID, R.color.political_science);
        SUBJECT_ID_COLOR_MAP.put(BUSINESS_STUDIES_ID, R.color.business_studies);
        SUBJECT_ID_COLOR_MAP.put(EVS_ID, R.color.evs);
        SUBJECT_ID_COLOR_MAP.put(BBA_ID, R.color.bba);
        SUBJECT_ID_COLOR_MAP.put(HOTEL_MANAGEMENT_ID, R.color.hotel_management);
        SUBJECT_ID_COLOR_MAP.put(ECONOMICS_ID, R.color.economics);
        SUBJECT_ID_COLOR_MAP.put(SOCIOLOGY_ID, R.color.sociology);
        SUBJECT_ID_COLOR_MAP.put(CPT_ID, R.color.cpt);
        SUBJECT_ID_COLOR_MAP.put(PSYCHOLOGY_ID, R.color.psychology);


        SUBJECT_ID_COLOR_MAP.put(DEFAULT_ID, R.color.default_line);
        SUBJECT_ID_COLOR_MAP.put(HISTORY_ID, R.color.history);


        // Replaces the default_line entry written above, so DEFAULT_ID ends up with
        // R.color.science, like SCIENCE_ID; moving this line above the earlier put would change
        // the result to default_line.
        SUBJECT_ID_COLOR_MAP.put(DEFAULT_ID, R.color.science);


        // Covers 26 ids. PROF_TEST_ID, PSA_TESTS_ID, NTSE_ID and FRENCH_ID have no name here, even
        // though the first three have name constants and line colors, so an id-to-name-to-color
        // lookup ends in null for them.
        SUBJECT_NAME_MAP.put(MATH_ID, MATH);
        SUBJECT_NAME_MAP.put(SCIENCE_ID, SCIENCE);
        SUBJECT_NAME_MAP.put(ENGLISH_ID, ENGLISH);
        SUBJECT_NAME_MAP.put(SOCIAL_SCIENCE_ID, SOCIAL_SCIENCE);
        SUBJECT_NAME_MAP.put(HINDI_ID, HINDI);
        SUBJECT_NAME_MAP.put(SANSKRIT_ID, SANSKRIT);
        SUBJECT_NAME_MAP.put(VEDIC_MATH_ID, VEDIC_MATH);
        SUBJECT_NAME_MAP.put(OLYMPIAD_ID, OLYMPIAD);
        SUBJECT_NAME_MAP.put(PHYSICS_ID, PHYSICS);
        SUBJECT_NAME_MAP.put(CHEMISTRY_ID, CHEMISTRY);
        SUBJECT_NAME_MAP.put(BIOLOGY_ID, BIOLOGY);
        SUBJECT_NAME_MAP.put(BOTANY_ID, BOTANY);
        SUBJECT_NAME_MAP.put(ZOOLOGY_ID, ZOOLOGY);
        SUBJECT_NAME_MAP.put(ACCOUNTANCY_ID, ACCOUNTANCY);
        SUBJECT_NAME_MAP.put(GK_ID, GK);
        SUBJECT_NAME_MAP.put(POLITICAL_SCIENCE_ID, POLITICAL_SCIENCE);
        SUBJECT_NAME_MAP.put(BUSINESS_STUDIES_ID, BUSINESS_STUDIES);
        SUBJECT_NAME_MAP.put(EVS_ID, EVS);
        SUBJECT_NAME_MAP.put(HOTEL_MANAGEMENT_ID, HOTEL_MANAGEMENT);
        SUBJECT_NAME_MAP.put(BBA_ID, BBA);
        SUBJECT_NAME_MAP.put(ECONOMICS_ID, ECONOMICS);
        SUBJECT_NAME_MAP.put(SOCIOLOGY_ID, SOCIOLOGY);
        SUBJECT_NAME_MAP.put(CPT_ID, CPT);
        SUBJECT_NAME_MAP.put(PSYCHOLOGY_ID, PSYCHOLOGY);
        // DEFAULT_ID maps to an empty string rather than to DEFAULT, so passing that result to
        // SUBJECT_LINE_MAP finds no key and returns null, while
        // SUBJECT_ID_COLOR_MAP.get(DEFAULT_ID) gives R.color.science.
        SUBJECT_NAME_MAP.put(DEFAULT_ID, "");
        SUBJECT_NAME_MAP.put(HISTORY_ID, HISTORY);


        // Only DEFAULT_ID and six subject ids have gradient text; any other id, for example
        // ENGLISH_ID 7, returns null from both gradient maps.
        SUBJECT_ID_GRADIENT_1.put(DEFAULT_ID, "#03A9FF");
        SUBJECT_ID_GRADIENT_1.put(MATH_ID, "#FF7070");
        SUBJECT_ID_GRADIENT_1.put(SCIENCE_ID, "#FF9000");
        SUBJECT_ID_GRADIENT_1.put(HINDI_ID, "#10C173");
        SUBJECT_ID_GRADIENT_1.put(PHYSICS_ID, "#7969ED");
        SUBJECT_ID_GRADIENT_1.put(CHEMISTRY_ID, "#EC6A8C");
        SUBJECT_ID_GRADIENT_1.put(BIOLOGY_ID, "#B35934");


        // Has the same keys as SUBJECT_ID_GRADIENT_1, one for one; adding an id to only one of the
        // two maps leaves the other returning null for it.
        SUBJECT_ID_GRADIENT_2.put(DEFAULT_ID, "#26EDFF");
        SUBJECT_ID_GRADIENT_2.put(MATH_ID, "#FFABA8");
        SUBJECT_ID_GRADIENT_2.put(SCIENCE_ID, "#FFDD00");
        SUBJECT_ID_GRADIENT_2.put(HINDI_ID, "#1EFFC3");
        SUBJECT_ID_GRADIENT_2.put(PHYSICS_ID, "#D490FF");
        SUBJECT_ID_GRADIENT_2.put(CHEMISTRY_ID, "#FEAA7C");
        SUBJECT_ID_GRADIENT_2.put(BIOLOGY_ID, "#FEBF62");

        // 27 ids have an animation path; DEFAULT_ID, SOCIOLOGY_ID and HISTORY_ID have none, so
        // lookups for them return null.
        SUBJECTS_ANIM_JSON.put(MATH_ID, "lottie/subjects_anim_Json/math.json");
        SUBJECTS_ANIM_JSON.put(SCIENCE_ID, "lottie/subjects_anim_Json/science1.json");
        SUBJECTS_ANIM_JSON.put(ENGLISH_ID, "lottie/subjects_anim_Json/english.json");
        SUBJECTS_ANIM_JSON.put(SOCIAL_SCIENCE_ID, "lottie/subjects_anim_Json/social-science.json");
        SUBJECTS_ANIM_JSON.put(HINDI_ID, "lottie/subjects_anim_Json/hindi.json");
        SUBJECTS_ANIM_JSON.put(SANSKRIT_ID, "lottie/subjects_anim_Json/sanskrit.json");
        SUBJECTS_ANIM_JSON.put(PROF_TEST_ID, "lottie/subjects_anim_Json/proficiency_test.json");
        SUBJECTS_ANIM_JSON.put(VEDIC_MATH_ID, "lottie/subjects_anim_Json/vadic_math.json");
        SUBJECTS_ANIM_JSON.put(PSA_TESTS_ID, "lottie/subjects_anim_Json/psa.json");
        SUBJECTS_ANIM_JSON.put(OLYMPIAD_ID, "lottie/subjects_anim_Json/olympic.json");
        SUBJECTS_ANIM_JSON.put(NTSE_ID, "lottie/subjects_anim_Json/ntse.json");
        SUBJECTS_ANIM_JSON.put(PHYSICS_ID, "lottie/subjects_anim_Json/physics.json");
        SUBJECTS_ANIM_JSON.put(CHEMISTRY_ID, "lottie/subjects_anim_Json/chemistry.json");
        SUBJECTS_ANIM_JSON.put(BIOLOGY_ID, "lottie/subjects_anim_Json/biology.json");
        SUBJECTS_ANIM_JSON.put(BOTANY_ID, "lottie/subjects_anim_Json/botany.json");
        SUBJECTS_ANIM_JSON.put(ZOOLOGY_ID, "lottie/subjects_anim_Json/zoology.json");
        SUBJECTS_ANIM_JSON.put(ACCOUNTANCY_ID, "lottie/subjects_anim_Json/accountancy.json");
        SUBJECTS_ANIM_JSON.put(GK_ID, "lottie/subjects_anim_Json/gk.json");
        SUBJECTS_ANIM_JSON.put(POLITICAL_SCIENCE_ID, "lottie/subjects_anim_Json/political_science.json");
        SUBJECTS_ANIM_JSON.put(BUSINESS_STUDIES_ID, "lottie/subjects_anim_Json/business_studies.json");
        // Paths are stored as written, including the space in this one and the capital letter in
        // the French entry; nothing here normalizes them.
        SUBJECTS_ANIM_JSON.put(EVS_ID, "lottie/subjects_anim_Json/evs 6.json");
        SUBJECTS_ANIM_JSON.put(HOTEL_MANAGEMENT_ID, "lottie/subjects_anim_Json/hotel.json");
        SUBJECTS_ANIM_JSON.put(BBA_ID, "lottie/subjects_anim_Json/bba.json");
        SUBJECTS_ANIM_JSON.put(ECONOMICS_ID, "lottie/subjects_anim_Json/economics.json");
        SUBJECTS_ANIM_JSON.put(CPT_ID, "lottie/subjects_anim_Json/cpt.json");
        SUBJECTS_ANIM_JSON.put(PSYCHOLOGY_ID, "lottie/subjects_anim_Json/psychology.json");
        // FRENCH_ID gets an animation even though it has no name or color entry, so code that
        // walks this map's keys can meet ids missing from SUBJECT_NAME_MAP.
        SUBJECTS_ANIM_JSON.put(FRENCH_ID, "lottie/subjects_anim_Json/French.json");

    }
}
