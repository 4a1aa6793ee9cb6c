/*
 * Opens the app's SQLite database through OrmLite and hands out one shared helper, counting how
 * many holders have it open. getHelper creates or reuses the static instance and raises the count;
 * close lowers it, and only the last close shuts the connection and clears the static and every
 * cached DAO. On first open onCreate builds all tables. On a version bump onUpgrade applies
 * per-version column changes and then reruns table creation, so new entity tables appear. DAO
 * getters fetch each DAO lazily and keep it until that final close.
 */
package com.quavodor.chat.application.model.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.quavodor.chat.application.analytics.mnAnalytics.data.TrackingData;
import com.quavodor.chat.application.downloader.data.DownloadState;
import com.quavodor.chat.modules.account.model.data.ChapterData;
import com.quavodor.chat.modules.app_init_auth.model.data.BoardData;
import com.quavodor.chat.modules.app_init_auth.model.data.BoardGradeMappingData;
import com.quavodor.chat.modules.app_init_auth.model.data.GradeData;
import com.quavodor.chat.modules.app_init_auth.model.data.NewProfileData;
import com.quavodor.chat.modules.content.model.data.SloData;
import com.quavodor.chat.modules.dashboard.model.data.RateData;
import com.quavodor.chat.modules.doubts.model.data.ChatMessageInfo;
import com.quavodor.chat.modules.doubts.model.data.NewQuestionAskedData;
import com.quavodor.chat.modules.doubts.model.data.RateSessionData;
import com.quavodor.chat.modules.live_class.model.data.CourseData;
import com.quavodor.chat.modules.live_class.model.data.Subject;
import com.quavodor.chat.modules.live_class.model.data.Textbook;
import com.quavodor.chat.modules.neet.data.TestQuestionData;

import java.sql.SQLException;
import java.util.concurrent.atomic.AtomicInteger;

public class FrameworkORMDatabaseHelper extends OrmLiteSqliteOpenHelper {

    private static final String DATABASE_NAME = "aakash-live-db";
    /**
     * Raising this makes onUpgrade run on devices holding an older file; a device at 1 gets the
     * version 1 changes and then any missing tables.
     */
    private static final int DATABASE_VERSION = 2;

    /**
     * Created by the first getHelper caller, and again by the first one after the last close. That
     * caller's context is kept for the helper's lifetime.
     */
    static FrameworkORMDatabaseHelper frameworkORMDatabaseHelper;

    /**
     * Number of getHelper calls not yet matched by close; getHelper raises it even when it returns
     * an existing instance, so each caller must close exactly once. Example: two callers open and
     * the count is 2; the first close leaves 1 and the connection open; the second reaches 0 and
     * shuts it.
     */
    private static final AtomicInteger usageCounter = new AtomicInteger(0);

    /**
     * Each DAO is cached on first request by its getter and set back to null in close; the second
     * type parameter is the entity's id type, Long for NewQuestionAskedData and Textbook, String
     * for RateSessionData and Integer for the rest.
     */
    private Dao<DownloadState, Integer> downloadStatesDao = null;
    private Dao<TrackingData, Integer> trackingDataDao = null;
    private Dao<BoardData, Integer> boardDao = null;
    private Dao<GradeData, Integer> gradeDao = null;
    private Dao<BoardGradeMappingData, Integer> boardGradeMappingDao = null;
    private Dao<NewProfileData, Integer> profileDataDao = null;
    private Dao<NewQuestionAskedData, Long> newQuestionAskedDao = null;
    private Dao<ChatMessageInfo, Integer> chatMessageInfoDao = null;
    private Dao<RateData, Integer> rateDataIntegerDao = null;
    private Dao<RateSessionData, String> rateSessionDataDao = null;
    private Dao<CourseData, Integer> courseDataDao = null;
    private Dao<Textbook, Long> textbookDao = null;
    private Dao<Subject, Integer> subjectDao = null;
    private Dao<ChapterData, Integer> chapterDao = null;
    private Dao<TestQuestionData, Integer> testQuestionDataDao = null;

    /**
     * Private, so instances come only from getHelper; the null factory argument makes SQLite use
     * its default cursor factory.
     */
    private FrameworkORMDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Synchronized so two threads calling at once cannot each build a helper; the context passed
     * by later callers is ignored while an instance exists.
     */
    public static synchronized FrameworkORMDatabaseHelper getHelper(Context context) {
        if (frameworkORMDatabaseHelper == null) {
            frameworkORMDatabaseHelper = new FrameworkORMDatabaseHelper(context);
        }

        usageCounter.incrementAndGet();
        return frameworkORMDatabaseHelper;
    }

    /**
     * Called by SQLite when the database is first created, and again from onUpgrade. A
     * SQLException is logged and rethrown unchecked, so opening the database fails rather than
     * going on with missing tables.
     */
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
        try {
            createTables(connectionSource);
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
            Log.e(FrameworkORMDatabaseHelper.class.getName(), "Can't create database", e);
            throw new RuntimeException(e);
        }
    }

    /**
     * createTableIfNotExists leaves an existing table and its rows untouched, which is why
     * onUpgrade can call this on a populated database: only entities without a table, such as one
     * added in a new version, get created.
     */
    private void createTables(ConnectionSource connectionSource) throws SQLException {
        TableUtils.createTableIfNotExists(connectionSource, DownloadState.class);
        TableUtils.createTableIfNotExists(connectionSource, TrackingData.class);
        TableUtils.createTableIfNotExists(connectionSource, BoardData.class);
        TableUtils.createTableIfNotExists(connectionSource, GradeData.class);
        TableUtils.createTableIfNotExists(connectionSource, BoardGradeMappingData.class);
        TableUtils.createTableIfNotExists(connectionSource, NewProfileData.class);
        TableUtils.createTableIfNotExists(connectionSource, NewQuestionAskedData.class);
        TableUtils.createTableIfNotExists(connectionSource, ChatMessageInfo.class);
        TableUtils.createTableIfNotExists(connectionSource, RateData.class);
        TableUtils.createTableIfNotExists(connectionSource, RateSessionData.class);
        TableUtils.createTableIfNotExists(connectionSource, CourseData.class);
        TableUtils.createTableIfNotExists(connectionSource, Subject.class);
        TableUtils.createTableIfNotExists(connectionSource, Textbook.class);
        TableUtils.createTableIfNotExists(connectionSource, ChapterData.class);
        TableUtils.createTableIfNotExists(connectionSource, TestQuestionData.class);
        TableUtils.createTableIfNotExists(connectionSource, SloData.class);
    }

    /**
     * Version-specific changes run first, then table creation; a device going from 1 to 2 gets the
     * syncStatus column added and then any new tables. An upgrade from any version other than 1
     * goes straight to table creation.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int oldVersion, int newVersion) {

        if (oldVersion == 1) {
            version1Changes();
        }

        onCreate(sqLiteDatabase, connectionSource);

    }

    /**
     * Adds syncStatus to the TestQuestionData table, and existing rows get -1 in it. Any failure,
     * such as the column already existing, is only printed, so the upgrade still goes on to create
     * tables.
     */
    private void version1Changes(){
        try {
            getTestQuestionDao().executeRaw("ALTER TABLE `TestQuestionData` ADD COLUMN syncStatus INTEGER DEFAULT -1");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lazy pattern shared by every DAO getter below: the first call asks OrmLite's getDao for the
     * entity's DAO and stores it, and later calls return the stored one until the final close
     * clears it. The SQLException can only come from that first lookup.
     */
    public Dao<NewQuestionAskedData, Long> getNewQuestionAskedDao() throws SQLException {
        if (newQuestionAskedDao == null) {
            newQuestionAskedDao = getDao(NewQuestionAskedData.class);
        }

        return newQuestionAskedDao;
    }

    public Dao<NewProfileData, Integer> getProfileDataDao() throws SQLException {
        if (profileDataDao == null) {
            profileDataDao = getDao(NewProfileData.class);
        }

        return profileDataDao;
    }


    public Dao<BoardGradeMappingData, Integer> getBoardGradeMappingDao() throws SQLException {
        if (boardGradeMappingDao == null) {
            boardGradeMappingDao = getDao(BoardGradeMappingData.class);
        }

        return boardGradeMappingDao;
    }

    public Dao<BoardData, Integer> getBoardDao() throws SQLException {
        if (boardDao == null) {
            boardDao = getDao(BoardData.class);
        }

        return boardDao;
    }

    public Dao<GradeData, Integer> getGradeDao() throws SQLException {
        if (gradeDao == null) {
            gradeDao = getDao(GradeData.class);
        }

        return gradeDao;
    }

    public Dao<TrackingData, Integer> getTrackingDataDao() throws SQLException {
        if (trackingDataDao == null) {
            trackingDataDao = getDao(TrackingData.class);
        }
        return trackingDataDao;
    }

    public Dao<DownloadState, Integer> getDownloadStatesDao() throws SQLException {
        if (downloadStatesDao == null) {
            downloadStatesDao = getDao(DownloadState.class);
        }
        return downloadStatesDao;
    }

    public Dao<ChatMessageInfo, Integer> getChatInfoDao() throws SQLException {
        if (chatMessageInfoDao == null) {
            chatMessageInfoDao = getDao(ChatMessageInfo.class);
        }
        return chatMessageInfoDao;
    }

    public Dao<RateData, Integer> getRateDataIntegerDao() throws SQLException {
        if (rateDataIntegerDao == null) {
            rateDataIntegerDao = getDao(RateData.class);
        }
        return rateDataIntegerDao;
    }

    public Dao<CourseData, Integer> getCourseDataDao() throws SQLException {
        if (courseDataDao == null) {
            courseDataDao = getDao(CourseData.class);
        }
        return courseDataDao;
    }

    public Dao<Textbook, Long> getTextbookDao() throws SQLException {
        if (textbookDao == null) {
            textbookDao = getDao(Textbook.class);
        }
        return textbookDao;
    }

    public Dao<Subject, Integer> getSubjectDao() throws SQLException {
        if (subjectDao == null) {
            subjectDao = getDao(Subject.class);
        }
        return subjectDao;
    }

    public Dao<ChapterData, Integer> getChapterDao() throws SQLException {
        if (chapterDao == null) {
            chapterDao = getDao(ChapterData.class);
        }
        return chapterDao;
    }

    public Dao<TestQuestionData, Integer> getTestQuestionDao() throws SQLException {
        if (testQuestionDataDao == null) {
            testQuestionDataDao = getDao(TestQuestionData.class);
        }
        return testQuestionDataDao;
    }

    public Dao<RateSessionData, String> getRateSessionDataDao() throws SQLException {
        if (rateSessionDataDao == null) {
            rateSessionDataDao = getDao(RateSessionData.class);
        }
        return rateSessionDataDao;
    }

    @Override
    public void close() {
        // Only the last holder really closes the connection, and earlier calls just decrement. The
        // DAOs are dropped so later getters fetch them again, and the next getHelper makes a new
        // helper in place of the closed one.
        if (usageCounter.decrementAndGet() == 0) {
            super.close();
            frameworkORMDatabaseHelper = null;
            downloadStatesDao = null;
            trackingDataDao = null;
            boardGradeMappingDao = null;
            boardDao = null;
            gradeDao = null;
            profileDataDao = null;
            newQuestionAskedDao = null;
            chatMessageInfoDao = null;
            rateDataIntegerDao = null;
            rateSessionDataDao = null;
            courseDataDao = null;
            textbookDao = null;
            subjectDao = null;
            chapterDao = null;
            testQuestionDataDao = null;
        }
    }

}
