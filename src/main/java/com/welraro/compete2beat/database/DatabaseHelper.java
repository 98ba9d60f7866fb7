/*
 * Keeps chat data in a local SQLite database of four tables: a conversation list and a message
 * table for one-to-one chats, and the same pair for team chats. getInstance builds the one helper
 * from the application context, and every method then reaches the database through
 * getOpenDatabaseReference, which opens and caches a single writable handle shared by all of them.
 * Conversation rows are matched by convoId and messages by chatId, but no column is declared
 * unique, so callers use the checkIfConvoIdExists, checkIfConvoIdExistsInTeam and
 * checkIfChatExists methods to choose between insert and update. Reads build new model lists from
 * cursor rows, and writes go straight to the shared handle.
 */
package com.welraro.compete2beat.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.welraro.compete2beat.model.ChatModel;
import com.welraro.compete2beat.model.ConversationModel;
import com.welraro.compete2beat.model.ConversationTeamModel;
import com.welraro.compete2beat.model.TeamChatModel;

import java.util.ArrayList;

/**
 * Extends SQLiteOpenHelper so the framework runs onCreate the first time the database file is
 * opened and has no tables yet.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    // Database Version
    private static final int DATABASE_VERSION = 1;

    // Database Name
    private static String DATABASE_NAME = "Compete2BeatDb";

    // Table Names
    private static String TABLE_CONVO = "convoTable";
    /**
     * Messages of one-to-one conversations, tied back to convoTable only through a matching
     * convoId value.
     */
    private static String TABLE_CHAT = "chatTable";
    /**
     * Team messages, with the same column names as chatTable, but every column is declared TEXT,
     * so getChatTeam reads each field back as a string.
     */
    private static String TABLE_CHAT_TEAM = "chatTableTeam";
    /**
     * Team conversation list, one row per team convoId when callers check before inserting.
     */
    private static String TABLE_TEAM_CONVO = "chatTeamConvo";

    // Team conversation table columns names
    private static String KEY_TEAM_NAME = "teamName";
    private static String KEY_TEAM_IMAGE = "teamImage";

    //conversation table column names
    private static String KEY_CONVO_ID = "convoId";
    private static String KEY_OTHER_USER_ID = "otherUserId";
    private static String KEY_OTHER_USER_NAME = "otherUserName";
    private static String KEY_LAST_MESSAGE = "lastMessage";
    private static String KEY_UNREAD_COUNT = "unReadCount";
    /**
     * Holds a long time value written as decimal text, e.g. 1234L is stored as "1234", and the
     * readers parse it back with Long.parseLong.
     */
    private static String KEY_LAST_MESSAGE_TIME = "lastMessagetime";
    private static String KEY_IS_BLOCKED = "isBlocked";
    private static String KEY_IS_FAVORITE = "isFavorite";
    private static String KEY_OTHER_IMAGE_URL = "imageUrl";
    private static String KEY_ROOM_TYPE = "roomType";

    //chat table column names
    private static String KEY_CHAT_ID = "chatId";
    private static String KEY_CHAT_SENDER_ID = "chatSenderId";
    private static String KEY_CHAT_SENDER_NAME = "chatSenderName";
    private static String KEY_CHAT_MESSAGE = "chatMessage";
    private static String KEY_CHAT_MEDIA_TYPE = "chatMediaType";
    private static String KEY_CHAT_IMAGE_THUMB = "chatImageThumb";
    private static String KEY_CHAT_IMAGE_ORIGINAL = "chatImageOriginal";
    private static String KEY_CHAT_MEDIA_LENGTH = "chatMediaLength";
    private static String KEY_CHAT_MESSAGE_TIMESTAMP = "chatTimeStamp";
    private static String KEY_CHAT_MESSAGE_STATUS = "chatMessageStatus";
    private static String KEY_CHAT_STORAGE_PATH = "chatMediaStoragePath";
    /**
     * Holds group members for chatTable rows and, through insertChatTeam, the team members for
     * chatTableTeam rows.
     */
    private static String KEY_CHAT_GROUP_MEMBERS = "chatGroupMembers";

    /**
     * These three flag columns exist only in chatTeamConvo; getTeamConversation reads a stored 1
     * as true and any other value as false.
     */
    private static String KEY_IS_CHAT_OPEN = "isChatOpen";
    private static String KEY_IS_ME_DELETED_CONVO = "isMeDeletedConvo";
    private static String KEY_OTHER_USER_ONLINE = "isOtherUserOnline";

    // Table Create Statements
    private static final String CREATE_TABLE_CONVO = "CREATE TABLE " + TABLE_CONVO + "("
            + KEY_CONVO_ID + " TEXT, "
            + KEY_OTHER_USER_ID + " TEXT, "
            + KEY_OTHER_USER_NAME + " TEXT, "
            + KEY_LAST_MESSAGE + " TEXT, "
            + KEY_UNREAD_COUNT + " INTEGER, "
            + KEY_LAST_MESSAGE_TIME + " TEXT, "
            + KEY_IS_BLOCKED + " INTEGER, "
            + KEY_OTHER_IMAGE_URL + " TEXT, "
            + KEY_ROOM_TYPE + " TEXT, "
            + KEY_IS_FAVORITE + " INTEGER "
            + ")";

    /**
     * Media type, media length and status are INTEGER here, while the timestamp is TEXT and must
     * stay numeric for getChat to parse it.
     */
    private static final String CREATE_TABLE_CHAT = "CREATE TABLE " + TABLE_CHAT + "("
            + KEY_CONVO_ID + " TEXT, "
            + KEY_CHAT_ID + " TEXT, "
            + KEY_CHAT_SENDER_ID + " TEXT, "
            + KEY_CHAT_SENDER_NAME + " TEXT, "
            + KEY_CHAT_MESSAGE + " TEXT, "
            + KEY_CHAT_MEDIA_TYPE + " INTEGER, "
            + KEY_CHAT_IMAGE_ORIGINAL + " TEXT, "
            + KEY_CHAT_IMAGE_THUMB + " TEXT, "
            + KEY_CHAT_MEDIA_LENGTH + " INTEGER, "
            + KEY_CHAT_MESSAGE_TIMESTAMP + " TEXT, "
            + KEY_CHAT_MESSAGE_STATUS + " INTEGER, "
            + KEY_CHAT_STORAGE_PATH + " TEXT, "
            + KEY_CHAT_GROUP_MEMBERS + " TEXT "
            + ")";


    /**
     * SQLite TEXT affinity turns numbers written here into text, e.g. a media type of 2 is stored
     * as "2".
     */
    private static final String CREATE_TABLE_CHAT_TEAM = "CREATE TABLE " + TABLE_CHAT_TEAM + "("
            + KEY_CONVO_ID + " TEXT, "
            + KEY_CHAT_ID + " TEXT, "
            + KEY_CHAT_SENDER_ID + " TEXT, "
            + KEY_CHAT_SENDER_NAME + " TEXT, "
            + KEY_CHAT_MESSAGE + " TEXT, "
            + KEY_CHAT_MEDIA_TYPE + " TEXT, "
            + KEY_CHAT_IMAGE_ORIGINAL + " TEXT, "
            + KEY_CHAT_IMAGE_THUMB + " TEXT, "
            + KEY_CHAT_MEDIA_LENGTH + " TEXT, "
            + KEY_CHAT_MESSAGE_TIMESTAMP + " TEXT, "
            + KEY_CHAT_MESSAGE_STATUS + " TEXT, "
            + KEY_CHAT_STORAGE_PATH + " TEXT, "
            + KEY_CHAT_GROUP_MEMBERS + " TEXT "
            + ")";

    /**
     * The last message of a team conversation goes in the chatMessage column rather than
     * lastMessage; chatSenderId is declared INTEGER but read with getString.
     */
    private static final String CREATE_TEAM_CONVERSATION = "CREATE TABLE "+TABLE_TEAM_CONVO+"("
            + KEY_CONVO_ID + " TEXT, "
            + KEY_OTHER_USER_ID + " TEXT, "
            + KEY_OTHER_USER_NAME + " TEXT, "
            + KEY_CHAT_MESSAGE + " TEXT, "
            + KEY_UNREAD_COUNT + " INTEGER, "
            + KEY_LAST_MESSAGE_TIME + " TEXT, "
            + KEY_OTHER_USER_ONLINE + " TEXT, "
            + KEY_IS_CHAT_OPEN + " TEXT, "
            + KEY_CHAT_SENDER_ID + " INTEGER ,"
            + KEY_IS_ME_DELETED_CONVO + " TEXT,"
            + KEY_TEAM_NAME + " TEXT,"
            + KEY_TEAM_IMAGE + " TEXT)";

    /**
     * Set by the first getInstance call; getOpenDatabaseReference dereferences it, so getInstance
     * must run before any other method here.
     */
    private static DatabaseHelper dbInstance;

    /**
     * Runs once, when the file does not exist yet, and creates all four tables on the handle the
     * framework passes in.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE_CONVO);
        db.execSQL(CREATE_TABLE_CHAT);
        db.execSQL(CREATE_TABLE_CHAT_TEAM);
        db.execSQL(CREATE_TEAM_CONVERSATION);
    }

    /**
     * Runs when DATABASE_VERSION exceeds the version stored in the file; as written it alters
     * nothing, so existing installs keep the tables they already have.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {

    }

    /**
     * Private, so the only way to get a helper is getInstance.
     */
    private DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public static DatabaseHelper getInstance(Context context) {
        if (dbInstance == null) {
            // Uses the application context so the cached helper does not keep a shorter-lived
            // Context, such as an Activity, reachable.
            dbInstance = new DatabaseHelper(context.getApplicationContext());
        }
        return dbInstance;
    }

    /**
     * The one writable handle shared by every method; static, so it lives as long as dbInstance.
     */
    private static SQLiteDatabase database;

    private static SQLiteDatabase getOpenDatabaseReference() {
        // Reopens when the handle was never opened or something closed it; the first
        // getWritableDatabase call is what triggers onCreate.
        if (database == null || !database.isOpen()) {
            database = dbInstance.getWritableDatabase();
        }
        return database;
    }

    /**
     * Only the row count is checked, so one or more matching rows give true and an empty result
     * gives false.
     */
    public boolean checkIfConvoIdExists(String convoId) {
        String selectQuery = "SELECT * FROM " + TABLE_CONVO + " where "
                + KEY_CONVO_ID + " = ?";
        // String.valueOf turns a null id into the text "null", so a null argument matches only
        // rows whose convoId is that literal text.
        Cursor cursor = getOpenDatabaseReference().rawQuery(selectQuery, new String[]{String.valueOf(convoId)});
        if (cursor.getCount() > 0) {
            cursor.close();
            return true;
        }
        cursor.close();
        return false;
    }

    /**
     * Same check as checkIfConvoIdExists, but against the team conversation table, so an id
     * present only in convoTable returns false here.
     */
    public boolean checkIfConvoIdExistsInTeam(String convoId) {
        String convoId_select = "SELECT * FROM " + TABLE_TEAM_CONVO + " where "
                + KEY_CONVO_ID + " = ?";
        Cursor cursor = getOpenDatabaseReference().rawQuery(convoId_select, new String[]{String.valueOf(convoId)});
        if (cursor.getCount() > 0) {
            cursor.close();
            return true;
        }
        cursor.close();
        return false;
    }


    /**
     * Adds a row without checking for an existing one; if it runs twice for one convoId,
     * updateConversation will later change both rows. isBlocked, isFavorite and roomType are not
     * written here.
     */
    public void insertConversation(ConversationModel convoModel) {
        Log.e("rrr","----------------------------------------------------------------------------------- 4 ---------------------------------------------------------------------------------------------");
        Log.e("rrr","model.getOtherUserName() 4 --> "+convoModel.getOtherUserName());
        ContentValues values = new ContentValues();
        values.put(KEY_CONVO_ID, convoModel.getConvoId());
        values.put(KEY_OTHER_USER_ID, convoModel.getOtherUserId());
        values.put(KEY_OTHER_USER_NAME, convoModel.getOtherUserName());
        values.put(KEY_LAST_MESSAGE, convoModel.getChatMessage());
        values.put(KEY_UNREAD_COUNT, convoModel.getUnReadCount());
        values.put(KEY_LAST_MESSAGE_TIME, String.valueOf(convoModel.getLastMessagetime()));
        values.put(KEY_OTHER_IMAGE_URL, convoModel.getImageUrl());
        SQLiteDatabase db = getOpenDatabaseReference();
        db.insert(TABLE_CONVO, null, values);
    }

    /**
     * Rewrites the same seven columns insertConversation sets, on every convoTable row whose
     * convoId matches; when none match, update changes nothing and no row is created.
     */
    public void updateConversation(ConversationModel convoModel) {
        Log.e("rrr","----------------------------------------------------------------------------------- 1 ---------------------------------------------------------------------------------------------");
        Log.e("rrr","model.getOtherUserName() 1 --> "+convoModel.getOtherUserName());
        ContentValues values = new ContentValues();
        values.put(KEY_CONVO_ID, convoModel.getConvoId());
        values.put(KEY_OTHER_USER_ID, convoModel.getOtherUserId());
        values.put(KEY_OTHER_USER_NAME, convoModel.getOtherUserName());
        values.put(KEY_LAST_MESSAGE, convoModel.getChatMessage());
        values.put(KEY_UNREAD_COUNT, convoModel.getUnReadCount());
        values.put(KEY_LAST_MESSAGE_TIME, String.valueOf(convoModel.getLastMessagetime()));
        values.put(KEY_OTHER_IMAGE_URL, convoModel.getImageUrl());
        SQLiteDatabase db = getOpenDatabaseReference();
        // Updating row
        db.update(TABLE_CONVO, values, KEY_CONVO_ID + " = ?",
                new String[]{String.valueOf(convoModel.getConvoId())});
    }

    /**
     * Changes only the last message, its time and the unread count; the other user's id, name and
     * image stay as they were.
     */
    public void updateConversationWhenChanged(String convoId, String lastMessage, long lastMessagetime,
                                              int unReadCount) {
        ContentValues values = new ContentValues();
        values.put(KEY_CONVO_ID, convoId);
        values.put(KEY_LAST_MESSAGE, lastMessage);
        values.put(KEY_LAST_MESSAGE_TIME, String.valueOf(lastMessagetime));
        values.put(KEY_UNREAD_COUNT, unReadCount);
        SQLiteDatabase db = getOpenDatabaseReference();
        db.update(TABLE_CONVO, values, KEY_CONVO_ID + " = ?",
                new String[]{convoId});
    }

    public ArrayList<ConversationModel> getConversation() {
        // Because the time is TEXT, DESC compares strings: values with the same digit count order
        // like numbers, but "999" sorts above "1000".
        String selectConvo = "SELECT * FROM " + TABLE_CONVO + " order by " + KEY_LAST_MESSAGE_TIME + " DESC";
        ArrayList<ConversationModel> convoList = new ArrayList<>();
        Cursor cursorConvo = getOpenDatabaseReference().rawQuery(selectConvo, null);

        // looping through all rows and adding to list
        if (cursorConvo.moveToFirst()) {
            do {
                Log.d("rrr", "\nSelect time user name --> " + cursorConvo.getString(cursorConvo.getColumnIndex(KEY_OTHER_USER_NAME)));
                ConversationModel model = new ConversationModel(
                        cursorConvo.getString(cursorConvo.getColumnIndex(KEY_CONVO_ID)),
                        cursorConvo.getString(cursorConvo.getColumnIndex(KEY_OTHER_USER_ID)),
                        cursorConvo.getString(cursorConvo.getColumnIndex(KEY_OTHER_USER_NAME)),
                        cursorConvo.getString(cursorConvo.getColumnIndex(KEY_LAST_MESSAGE)),
                        cursorConvo.getInt(cursorConvo.getColumnIndex(KEY_UNREAD_COUNT)),
                        Long.parseLong(cursorConvo.getString(cursorConvo.getColumnIndex(KEY_LAST_MESSAGE_TIME))),
                        (cursorConvo.getInt(cursorConvo.getColumnIndex(KEY_IS_BLOCKED)) == 1),
                        (cursorConvo.getInt(cursorConvo.getColumnIndex(KEY_IS_FAVORITE)) == 1)
                );
                // The image URL is set after construction because the constructor call here takes
                // no URL argument.
                model.setImageUrl(cursorConvo.getString(cursorConvo.getColumnIndex(KEY_OTHER_IMAGE_URL)));
                convoList.add(model);
            } while (cursorConvo.moveToNext());
        }
        cursorConvo.close();
        return convoList;
    }

    /**
     * Removes only the conversation row; its messages stay in chatTable until deleteChat is called
     * with the same id.
     */
    public void deleteConversation(String convoId) {
        SQLiteDatabase db = getOpenDatabaseReference();
        String deleteConvoQuery = "delete from " + TABLE_CONVO + " where " + KEY_CONVO_ID + " = ?";
        db.execSQL(deleteConvoQuery, new Object[]{String.valueOf(convoId)});
    }

    /**
     * Removes only the team conversation row; chatTableTeam rows with this convoId stay in place.
     */
    public void deleteTeamConversation(String convoId) {
        SQLiteDatabase db = getOpenDatabaseReference();
        String deleteConvoQuery = "delete from " + TABLE_TEAM_CONVO + " where " + KEY_CONVO_ID + " = ?";
        db.execSQL(deleteConvoQuery, new Object[]{String.valueOf(convoId)});
    }

    /**
     * Clears every chatTable message of one conversation; team messages in chatTableTeam are not
     * touched.
     */
    public void deleteChat(String convoId) {
        SQLiteDatabase db = getOpenDatabaseReference();
        String deleteQuery = "delete from " + TABLE_CHAT + " where " + KEY_CONVO_ID + " = ?";
        db.execSQL(deleteQuery, new Object[]{String.valueOf(convoId)});
    }

    /**
     * The convoId comes from the argument, not from the model, and links the message to its
     * conversation. No duplicate check runs here; call checkIfChatExists first to avoid two rows
     * with one chatId.
     */
    public void insertChat(String convoId, ChatModel chatModel) {

        ContentValues values = new ContentValues();
        values.put(KEY_CONVO_ID, convoId);
        values.put(KEY_CHAT_ID, chatModel.getChatId());
        values.put(KEY_CHAT_SENDER_ID, chatModel.getChatSenderId());
        values.put(KEY_CHAT_SENDER_NAME, chatModel.getChatSenderName());
        values.put(KEY_CHAT_MESSAGE, chatModel.getChatMessage());
        values.put(KEY_CHAT_MEDIA_TYPE, chatModel.getMediaType());
        values.put(KEY_CHAT_IMAGE_THUMB, chatModel.getMediaUrlThumb());
        values.put(KEY_CHAT_IMAGE_ORIGINAL, chatModel.getMediaUrlOriginal());
        values.put(KEY_CHAT_MEDIA_LENGTH, chatModel.getMediaLength());
        values.put(KEY_CHAT_MESSAGE_TIMESTAMP, String.valueOf(chatModel.getChatTimeStamp()));
        values.put(KEY_CHAT_MESSAGE_STATUS, chatModel.getChatStatus());
        values.put(KEY_CHAT_STORAGE_PATH, chatModel.getStoragePath());
        values.put(KEY_CHAT_GROUP_MEMBERS, chatModel.getGroupMembers());
        SQLiteDatabase db = getOpenDatabaseReference();
        db.insert(TABLE_CHAT, null, values);
    }

    /**
     * Team version of insertChat: status comes from getChatSendStatus and the members column from
     * getTeamMembers, and everything lands in TEXT columns.
     */
    public void insertChatTeam(String convoId, TeamChatModel chatModel) {

        ContentValues values = new ContentValues();
        values.put(KEY_CONVO_ID, convoId);
        values.put(KEY_CHAT_ID, chatModel.getChatId());
        values.put(KEY_CHAT_SENDER_ID, chatModel.getChatSenderId());
        values.put(KEY_CHAT_SENDER_NAME, chatModel.getChatSenderName());
        values.put(KEY_CHAT_MESSAGE, chatModel.getChatMessage());
        values.put(KEY_CHAT_MEDIA_TYPE, chatModel.getMediaType());
        values.put(KEY_CHAT_IMAGE_THUMB, chatModel.getMediaUrlThumb());
        values.put(KEY_CHAT_IMAGE_ORIGINAL, chatModel.getMediaUrlOriginal());
        values.put(KEY_CHAT_MEDIA_LENGTH, chatModel.getMediaLength());
        values.put(KEY_CHAT_MESSAGE_TIMESTAMP, String.valueOf(chatModel.getChatTimeStamp()));
        values.put(KEY_CHAT_MESSAGE_STATUS, chatModel.getChatSendStatus());
        values.put(KEY_CHAT_STORAGE_PATH, chatModel.getStoragePath());
        values.put(KEY_CHAT_GROUP_MEMBERS, chatModel.getTeamMembers());
        SQLiteDatabase db = getOpenDatabaseReference();
        db.insert(TABLE_CHAT_TEAM, null, values);
    }

    /**
     * The SQL already filters by chatId, so the loop re-checks equality and stops at the first
     * match; no rows leaves false. Only chatTable is searched, not team messages.
     */
    public boolean checkIfChatExists(String ChatId) {
        boolean isExists = false;
        String selectChat = "SELECT * FROM " + TABLE_CHAT + " where "
                + KEY_CHAT_ID + " = ?";
        Cursor cursorChat = getOpenDatabaseReference().rawQuery(selectChat, new String[]{String.valueOf(ChatId)});

        // looping through all rows and adding to list
        if (cursorChat.moveToFirst()) {
            do {
                String chatID = cursorChat.getString(cursorChat.getColumnIndex(KEY_CHAT_ID));
                if (chatID.equals(ChatId)) {
                    isExists = true;
                    break;
                }
            } while (cursorChat.moveToNext());
        }
        cursorChat.close();
        return isExists;
    }

    /**
     * Rows come back in whatever order SQLite returns them, since there is no ORDER BY, so a
     * caller that needs time order must sort the list.
     */
    public ArrayList<ChatModel> getChat(String sconvoid) {
        String selectChat = "SELECT * FROM " + TABLE_CHAT + " where "
                + KEY_CONVO_ID + " = ?";
        ArrayList<ChatModel> chatList = new ArrayList<>();
        Cursor cursorChat = getOpenDatabaseReference().rawQuery(selectChat, new String[]{String.valueOf(sconvoid)});

        // looping through all rows and adding to list
        if (cursorChat.moveToFirst()) {
            do {
                // The group members column is not read back into the model.
                ChatModel chatModel = new ChatModel(
                        cursorChat.getString(cursorChat.getColumnIndex(KEY_CHAT_ID)),
                        cursorChat.getString(cursorChat.getColumnIndex(KEY_CHAT_SENDER_ID)),
                        cursorChat.getString(cursorChat.getColumnIndex(KEY_CHAT_SENDER_NAME)),
                        cursorChat.getString(cursorChat.getColumnIndex(KEY_CHAT_MESSAGE)),
                        cursorChat.getInt(cursorChat.getColumnIndex(KEY_CHAT_MEDIA_TYPE)),
                        cursorChat.getString(cursorChat.getColumnIndex(KEY_CHAT_IMAGE_THUMB)),
                        cursorChat.getString(cursorChat.getColumnIndex(KEY_CHAT_IMAGE_ORIGINAL)),
                        cursorChat.getInt(cursorChat.getColumnIndex(KEY_CHAT_MEDIA_LENGTH)),
                        Long.valueOf(cursorChat.getString(cursorChat.getColumnIndex(KEY_CHAT_MESSAGE_TIMESTAMP))),
                        cursorChat.getInt(cursorChat.getColumnIndex(KEY_CHAT_MESSAGE_STATUS))
                );
                // The storage path is set after construction because the constructor call here
                // does not take it.
                chatModel.setStoragePath(cursorChat.getString(cursorChat.getColumnIndex(KEY_CHAT_STORAGE_PATH)));
                chatList.add(chatModel);

            } while (cursorChat.moveToNext());
        }
        cursorChat.close();
        return chatList;
    }

    /**
     * Builds team messages from every chatTableTeam row with this convoId, again with no ORDER BY.
     */
    public ArrayList<TeamChatModel> getChatTeam(String sconvoid) {
        String selectChat = "SELECT * FROM " + TABLE_CHAT_TEAM + " where "
                + KEY_CONVO_ID + " = ?";
        ArrayList<TeamChatModel> chatList = new ArrayList<>();
        Cursor cursorChat = getOpenDatabaseReference().rawQuery(selectChat, new String[]{String.valueOf(sconvoid)});

        // looping through all rows and adding to list
        if (cursorChat.moveToFirst()) {
            do {
                // Arguments follow TeamChatModel's constructor order, not column order; only the
                // timestamp is converted, with Long.valueOf, and the rest stay strings.
                TeamChatModel model = new TeamChatModel(
                        (cursorChat.getString(cursorChat.getColumnIndex(KEY_CHAT_ID))),
                        (cursorChat.getString(cursorChat.getColumnIndex(KEY_CHAT_MESSAGE))),
                        (cursorChat.getString(cursorChat.getColumnIndex(KEY_CHAT_SENDER_ID))),
                        (cursorChat.getString(cursorChat.getColumnIndex(KEY_CHAT_SENDER_NAME))),
                        (cursorChat.getString(cursorChat.getColumnIndex(KEY_CHAT_GROUP_MEMBERS))),
                        Long.valueOf((cursorChat.getString(cursorChat.getColumnIndex(KEY_CHAT_MESSAGE_TIMESTAMP)))),
                        (cursorChat.getString(cursorChat.getColumnIndex(KEY_CHAT_MEDIA_LENGTH))),
                        (cursorChat.getString(cursorChat.getColumnIndex(KEY_CHAT_IMAGE_ORIGINAL))),
                        (cursorChat.getString(cursorChat.getColumnIndex(KEY_CHAT_IMAGE_THUMB))),
                        (cursorChat.getString(cursorChat.getColumnIndex(KEY_CHAT_MESSAGE_STATUS))),
                        (cursorChat.getString(cursorChat.getColumnIndex(KEY_CHAT_MEDIA_TYPE))),
                        (cursorChat.getString(cursorChat.getColumnIndex(KEY_CHAT_STORAGE_PATH)))
                );
                chatList.add(model);
            } while (cursorChat.moveToNext());
        }
        cursorChat.close();
        return chatList;
    }

    /**
     * Sets the status on every chatTable row with this chatId; writing chatId again keeps the key
     * unchanged. Team messages are not affected.
     */
    public void updateMessageStatus(String chatId, int status) {

        ContentValues values = new ContentValues();
        values.put(KEY_CHAT_ID, chatId);
        values.put(KEY_CHAT_MESSAGE_STATUS, status);
        SQLiteDatabase db = getOpenDatabaseReference();
        // Updating row
        db.update(TABLE_CHAT, values, KEY_CHAT_ID + " = ?",
                new String[]{chatId});
    }

    /**
     * Replaces the thumbnail of matching chatTable rows only, leaving the original media URL and
     * storage path as they were.
     */
    public void updateThumbImage(String chatId, String ImageUrl) {

        ContentValues values = new ContentValues();
        values.put(KEY_CHAT_ID, chatId);
        values.put(KEY_CHAT_IMAGE_THUMB, ImageUrl);
        SQLiteDatabase db = getOpenDatabaseReference();
        // Updating row
        db.update(TABLE_CHAT, values, KEY_CHAT_ID + " = ?",
                new String[]{chatId});
    }

    /**
     * Despite taking a team model, it targets chatTableTeam by the model's chatId and rewrites six
     * media, time and status fields, leaving sender, text and members alone.
     */
    public void updateChat(TeamChatModel chatModel) {
        ContentValues values = new ContentValues();
        values.put(KEY_CHAT_IMAGE_ORIGINAL, chatModel.getMediaUrlOriginal());
        values.put(KEY_CHAT_MEDIA_LENGTH, chatModel.getMediaLength());
        values.put(KEY_CHAT_MESSAGE_TIMESTAMP, String.valueOf(chatModel.getChatTimeStamp()));
        values.put(KEY_CHAT_MESSAGE_STATUS, chatModel.getChatSendStatus());
        values.put(KEY_CHAT_STORAGE_PATH, chatModel.getStoragePath());
        values.put(KEY_CHAT_IMAGE_THUMB, chatModel.getMediaUrlThumb());
        SQLiteDatabase db = getOpenDatabaseReference();
        db.update(TABLE_CHAT_TEAM, values, KEY_CHAT_ID + " = ?",
                new String[]{chatModel.getChatId()});
    }

    /**
     * Writes status, thumbnail and storage path from the model into chatTable rows with the
     * model's chatId, in one update call.
     */
    public void updateMessageStatusAndImage(ChatModel chatModel) {

        ContentValues values = new ContentValues();
        values.put(KEY_CHAT_ID, chatModel.getChatId());
        values.put(KEY_CHAT_MESSAGE_STATUS, chatModel.getChatStatus());
        values.put(KEY_CHAT_IMAGE_THUMB, chatModel.getMediaUrlThumb());
        values.put(KEY_CHAT_STORAGE_PATH, chatModel.getStoragePath());
        SQLiteDatabase db = getOpenDatabaseReference();
        // Updating row
        db.update(TABLE_CHAT, values, KEY_CHAT_ID + " = ?",
                new String[]{chatModel.getChatId()});
    }

    /**
     * Adds a team conversation row without checking; pair it with checkIfConvoIdExistsInTeam.
     * isChatOpen, isMeDeletedConvo, isOtherUserOnline and chatSenderId are not written here.
     */
    public void insertTeamConversation(ConversationTeamModel teamConvoModel) {
        Log.e("rrr", "----------------------------------------------------------------------------------- 4 ---------------------------------------------------------------------------------------------");
        Log.e("rrr", "model.getOtherUserName() 4 --> " + teamConvoModel.getOtherUserName());
        ContentValues values = new ContentValues();
        values.put(KEY_CONVO_ID, teamConvoModel.getConvoId());
        values.put(KEY_OTHER_USER_ID, teamConvoModel.getOtherUserId());
        values.put(KEY_OTHER_USER_NAME, teamConvoModel.getOtherUserName());
        values.put(KEY_CHAT_MESSAGE, teamConvoModel.getChatMessage());
        values.put(KEY_UNREAD_COUNT, teamConvoModel.getUnReadCount());
        values.put(KEY_TEAM_NAME, teamConvoModel.getTeamName());
        values.put(KEY_TEAM_IMAGE, teamConvoModel.getTeamImage());
        values.put(KEY_LAST_MESSAGE_TIME, String.valueOf(teamConvoModel.getLastMessagetime()));
        SQLiteDatabase db = getOpenDatabaseReference();
        db.insert(TABLE_TEAM_CONVO, null, values);
    }

    public ArrayList<ConversationTeamModel> getTeamConversation() {
        // Sorts the same way as getConversation, comparing time strings, so equal-length numeric
        // times give newest first.
        String selectConvo = "SELECT * FROM " + TABLE_TEAM_CONVO + " order by " + KEY_LAST_MESSAGE_TIME + " DESC";
        ArrayList<ConversationTeamModel> teamConvoList = new ArrayList<>();
        Cursor cursorConvo = getOpenDatabaseReference().rawQuery(selectConvo, null);

        // looping through all rows and adding to list
        if (cursorConvo.moveToFirst()) {
            do {
                Log.d("rrr", "\nSelect time user name --> " + cursorConvo.getString(cursorConvo.getColumnIndex(KEY_OTHER_USER_NAME)));
                // Arguments follow ConversationTeamModel's constructor order; the three flags use
                // the 1-means-true rule and the time must parse as a long.
                ConversationTeamModel model = new ConversationTeamModel(
                        cursorConvo.getString(cursorConvo.getColumnIndex(KEY_CHAT_MESSAGE)),
                        cursorConvo.getString(cursorConvo.getColumnIndex(KEY_CHAT_SENDER_ID)),
                        cursorConvo.getString(cursorConvo.getColumnIndex(KEY_CONVO_ID)),
                        (cursorConvo.getInt(cursorConvo.getColumnIndex(KEY_IS_CHAT_OPEN)) == 1),
                        (cursorConvo.getInt(cursorConvo.getColumnIndex(KEY_IS_ME_DELETED_CONVO)) == 1),
                        (cursorConvo.getInt(cursorConvo.getColumnIndex(KEY_OTHER_USER_ONLINE)) == 1),
                        Long.parseLong(cursorConvo.getString(cursorConvo.getColumnIndex(KEY_LAST_MESSAGE_TIME))),
                        cursorConvo.getString(cursorConvo.getColumnIndex(KEY_OTHER_USER_ID)),
                        cursorConvo.getString(cursorConvo.getColumnIndex(KEY_OTHER_USER_NAME)),
                        cursorConvo.getInt(cursorConvo.getColumnIndex(KEY_UNREAD_COUNT)),
                        cursorConvo.getString(cursorConvo.getColumnIndex(KEY_TEAM_NAME)),
                        cursorConvo.getString(cursorConvo.getColumnIndex(KEY_TEAM_IMAGE))
                );
                teamConvoList.add(model);
            } while (cursorConvo.moveToNext());
        }
        cursorConvo.close();
        return teamConvoList;
    }


    /**
     * Rewrites the columns insertTeamConversation sets on matching rows; if no row has this
     * convoId, nothing is written.
     */
    public void updateTeamConversation(ConversationTeamModel convoModel) {
        Log.e("rrr", "model.getOtherUserName() 1 --> " + convoModel.getOtherUserName());
        ContentValues values = new ContentValues();
        values.put(KEY_CONVO_ID, convoModel.getConvoId());
        values.put(KEY_OTHER_USER_ID, convoModel.getOtherUserId());
        values.put(KEY_OTHER_USER_NAME, convoModel.getOtherUserName());
        values.put(KEY_CHAT_MESSAGE, convoModel.getChatMessage());
        values.put(KEY_UNREAD_COUNT, convoModel.getUnReadCount());
        values.put(KEY_LAST_MESSAGE_TIME, String.valueOf(convoModel.getLastMessagetime()));
        values.put(KEY_TEAM_NAME, convoModel.getTeamName());
        values.put(KEY_TEAM_IMAGE, convoModel.getTeamImage());
        SQLiteDatabase db = getOpenDatabaseReference();
        db.update(TABLE_TEAM_CONVO, values, KEY_CONVO_ID + " = ?",
                new String[]{String.valueOf(convoModel.getConvoId())});
    }

    /**
     * Team counterpart of updateConversationWhenChanged: only the last message, its time and the
     * unread count change, with team name and image kept.
     */
    public void updateTeamConversationWhenChanged(String convoId, String lastMessage, long lastMessagetime, int unReadCount) {
        ContentValues values = new ContentValues();
        values.put(KEY_CONVO_ID, convoId);
        values.put(KEY_CHAT_MESSAGE, lastMessage);
        values.put(KEY_LAST_MESSAGE_TIME, String.valueOf(lastMessagetime));
        values.put(KEY_UNREAD_COUNT, unReadCount);
        SQLiteDatabase db = getOpenDatabaseReference();
        db.update(TABLE_TEAM_CONVO, values, KEY_CONVO_ID + " = ?",
                new String[]{convoId});
    }

    /**
     * Empties all four tables but keeps them in place; the where clause "1" is true for every row,
     * so each delete removes everything in its table.
     */
    public void resetDatabase() {
        getOpenDatabaseReference().delete(TABLE_CONVO, "1", null);
        getOpenDatabaseReference().delete(TABLE_CHAT, "1", null);
        getOpenDatabaseReference().delete(TABLE_CHAT_TEAM, "1", null);
        getOpenDatabaseReference().delete(TABLE_TEAM_CONVO, "1", null);
    }
}
