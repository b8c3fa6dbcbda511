/*
 * Stores game modes and links from app package names to mode names in a private SQLite database,
 * opened once per process through getInstance. The constructor opens the database and creates both
 * tables before anything else can run. insertMode writes a mode as strings, and getMode and
 * getAllModes parse them back into GameProfile objects. A link holds only the mode name, which
 * getModeForApp and getAppModeMap resolve into a full profile through getMode. Links are added
 * only by saveAppMode, which deletes before inserting, so each package has at most one link.
 */
package com.zalroro.gameturbo.rog.turbo.modifikasi.booster;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.zalroro.gameturbo.rog.turbo.modifikasi.model.GameProfile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BoosterDatabase {

    public static BoosterDatabase instance;
    SQLiteDatabase database;
    public Context context;
    /**
     * Table and database names are spliced into the SQL text, while row values always go through
     * bound parameters.
     */
    private String modeTable = "modestable";
    private String appsTable = "appstable";
    private String databaseName = "GameBoosterDatabase";

    private BoosterDatabase(Context C) {
        context = C;
        createTables();
    }

    /**
     * The Context from the first call is kept for as long as the static instance lives; later
     * calls get the same object whatever Context they pass.
     */
    public static BoosterDatabase getInstance(Context C) {

        if(instance == null)
            instance = new BoosterDatabase(C);

        return instance;

    }

    private void insertAppMode(String packageName, String modeName) {
        String query = "INSERT INTO "+appsTable+" (modename, apppackagename) VALUES (?, ?)";
        SQLiteStatement sqLiteStatement = database.compileStatement(query);

        sqLiteStatement.bindString(1, modeName);
        sqLiteStatement.bindString(2, packageName);

        sqLiteStatement.executeInsert();
    }

    /**
     * Each column fills the field of its name (sounds fills sound), except that the autosync column
     * holds autoRotation and the screenrotation column holds autoSync. This mapping must stay in
     * step with insertMode.
     */
    public GameProfile getMode(String modeName)  {

        List<GameProfile> list = new ArrayList<>();

        String query = "SELECT * FROM "+modeTable+ " where modename = ?";
        Cursor c = database.rawQuery(query, new String[]{String.valueOf(modeName)});

        while (c.moveToNext()) {

            GameProfile profile = new GameProfile();
            profile.name = c.getString(c.getColumnIndex("modename"));
            profile.description = c.getString(c.getColumnIndex("description"));
            // A flag is true for any stored text other than "0", which matches the 1/0 that
            // insertMode writes.
            profile.mobileData = !c.getString(c.getColumnIndex("mobiledata")).equals("0");
            profile.bluetooth = !c.getString(c.getColumnIndex("bluetooth")).equals("0");
            profile.brightness = Integer.parseInt(c.getString(c.getColumnIndex("brightness")));
            profile.autoRotation = !c.getString(c.getColumnIndex("autosync")).equals("0");
            profile.autoSync = !c.getString(c.getColumnIndex("screenrotation")).equals("0");
            profile.sound = Integer.parseInt(c.getString(c.getColumnIndex("sounds")));
            profile.icon = Integer.parseInt(c.getString(c.getColumnIndex("icon")));

            list.add(profile);

        }

        c.close();

        // modeName must name a stored mode: with no matching row the list is empty and get(0)
        // throws IndexOutOfBoundsException.
        return list.get(0);
        
    }

    public void createTables() {

        // Creates the file on the first run and reopens it later; IF NOT EXISTS lets this run on
        // every construction without touching existing rows.
        database = context.openOrCreateDatabase(databaseName, Context.MODE_PRIVATE, null, null);

        // SQLite gives the type name VAR numeric affinity, so the digit strings bound by
        // insertMode are kept as integers; getString returns them as text again, for example
        // "150".
        String query = "CREATE TABLE IF NOT EXISTS "+modeTable+" (modename VAR PRIMARY KEY,mobiledata VAR,bluetooth VAR,brightness VAR" +
                ",autosync VAR,screenrotation VAR,sounds VAR,icon VAR,description var)"
                ;

        database.execSQL(query);

        // The links table has no key, so one row per package depends on saveAppMode deleting
        // before it inserts.
        String query2 = "CREATE TABLE IF NOT EXISTS "+appsTable+" (modename VAR,apppackagename VAR)";

        database.execSQL(query2);

    }

    public void saveAppMode(String packageName, String modeName) {
            // Deleting first makes relinking replace the package's mode instead of adding a second
            // row, which the readers would resolve by keeping whichever row they read last.
            if (appExists(packageName)) {
            deleteAppMode(packageName);
        }
        insertAppMode(packageName, modeName);
    }

    public boolean insertMode(GameProfile profile) {

        // A name that is already stored returns false and leaves the old row as it is; replaceMode
        // is the way to overwrite a mode.
        if(modeExists(profile)) {
            return false;
        }

        String query = "INSERT INTO "+modeTable+" (modename, mobiledata,bluetooth,brightness,autosync,screenrotation," +
                "sounds,icon,description" +
                ") VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)";

        SQLiteStatement sqLiteStatement = database.compileStatement(query);

        // Booleans become "1" or "0" and numbers become decimal text, so brightness 150 is bound
        // as "150".
        sqLiteStatement.bindString(1, profile.name);
        sqLiteStatement.bindString(2, profile.mobileData ? "1" : "0");
        sqLiteStatement.bindString(3, profile.bluetooth ? "1" : "0");
        sqLiteStatement.bindString(4, profile.brightness + "");
        sqLiteStatement.bindString(5, profile.autoRotation ? "1" : "0");
        sqLiteStatement.bindString(6, profile.autoSync ? "1" : "0");
        sqLiteStatement.bindString(7, profile.sound + "");
        sqLiteStatement.bindString(8, profile.icon + "");
        // Appending "" binds a null description as the text null; passing null itself to
        // bindString would throw.
        sqLiteStatement.bindString(9, profile.description + "");


        sqLiteStatement.executeInsert();

        return true;

    }

    /**
     * Returns null when the package has no link. Otherwise each link row is resolved through
     * getMode and the last one read is returned, so the empty GameProfile made above is never
     * returned.
     */
    public GameProfile getModeForApp(String packageName)  {

        GameProfile profile = new GameProfile();

        String query = "SELECT * FROM "+appsTable+ " where apppackagename = ?";
        Cursor cursor = database.rawQuery(query, new String[]{String.valueOf(packageName)});

        if(cursor.getCount() <= 0) {
            cursor.close();
            return null;
        }

        while (cursor.moveToNext()) {
            profile = getMode(cursor.getString(cursor.getColumnIndex("modename")));
        }

        cursor.close();

        return profile;
    }

    /**
     * Uses the same column-to-field mapping as getMode, in whatever row order SQLite gives;
     * BoosterManager puts the default modes first afterwards.
     */
    public List<GameProfile> getAllModes() {

        List<GameProfile> profiles = new ArrayList<>();

        String query = "SELECT * FROM "+modeTable;
        Cursor c = database.rawQuery(query, null);

        while (c.moveToNext()) {

            GameProfile profile = new GameProfile();
            profile.name = c.getString(c.getColumnIndex("modename"));
            profile.description = c.getString(c.getColumnIndex("description"));
            profile.mobileData = !c.getString(c.getColumnIndex("mobiledata")).equals("0");
            profile.bluetooth = !c.getString(c.getColumnIndex("bluetooth")).equals("0");
            profile.brightness = Integer.parseInt(c.getString(c.getColumnIndex("brightness")));
            profile.autoRotation = !c.getString(c.getColumnIndex("autosync")).equals("0");
            profile.autoSync = !c.getString(c.getColumnIndex("screenrotation")).equals("0");
            profile.sound = Integer.parseInt(c.getString(c.getColumnIndex("sounds")));
            profile.icon = Integer.parseInt(c.getString(c.getColumnIndex("icon")));

            profiles.add(profile);

        }

        c.close();

        return profiles;

    }

    /**
     * With the row deleted, modeExists is false, so insertMode gets past its check and stores the
     * new values. Links keep working because they refer to the unchanged name.
     */
    public boolean replaceMode(GameProfile profile) {

        Log.d("MyMessage", "MODENAME : " + profile.name);

        database.execSQL("delete from "+ modeTable +" where modename = ?", new Object[]{profile.name});
        return insertMode(profile);

    }

    /**
     * Runs one getMode query per link. A link naming a mode that is not stored makes getMode
     * throw, and a repeated package would keep its later row.
     */
    public HashMap<String,GameProfile> getAppModeMap() {

        HashMap<String,GameProfile> appProfiles= new HashMap<>();

        String query = "SELECT * FROM "+appsTable;
        Cursor c = database.rawQuery(query, null);

        while (c.moveToNext()) {
            appProfiles.put(c.getString(c.getColumnIndex("apppackagename")),getMode(c.getString(c.getColumnIndex("modename"))));
        }

        c.close();

        return appProfiles;

    }

    public void deleteAppMode(String packageName) {
        database.execSQL("delete from " + appsTable + " where apppackagename = ?", new Object[]{packageName});
    }

    public boolean modeExists(GameProfile profile) {

        String query = "SELECT * FROM "+modeTable+ " where modename = ?";
        Cursor c = database.rawQuery(query, new String[]{String.valueOf(profile.name)});

        boolean exists = c.getCount() > 0;
        c.close();

        return exists;
    }

    public boolean appExists(String packageName) {

        String query = "SELECT * FROM "+appsTable+ " where apppackagename = ?";
        Cursor cursor = database.rawQuery(query, new String[]{String.valueOf(packageName)});

        boolean exists = cursor.getCount() > 0;
        cursor.close();

        return exists;

    }


}
