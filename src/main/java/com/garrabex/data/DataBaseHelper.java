/*
 * Manages an Android SQLite database named up_bus.db that ships as an app asset. createDataBase
 * copies the asset into the app's databases folder when no file exists there, and openDataBase
 * then opens that copy read-only. The other methods insert, delete, query and count rows in the
 * bus stop, bus type, bus service and vehicle tables, and each stores the helper's readable or
 * writable handle in the shared myDataBase field. copyData copies the database file to external
 * storage, and methods returning a Cursor leave closing it to the caller.
 */
package com.garrabex.data;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;

public class DataBaseHelper extends SQLiteOpenHelper {
    @SuppressLint("SdCardPath")
	private static String DB_PATH = "/data/data/com.garrabex/databases/";
                           
    private static String DB_NAME = "up_bus.db";

	 
    /**
     * Holds the last handle opened by any method; close() releases it along with the helper's own.
     */
    private SQLiteDatabase myDataBase; 
 
    private final Context myContext;

    public DataBaseHelper(Context context) {
    	// Version 1 with no cursor factory; because onCreate and onUpgrade are empty, the schema
    	// comes only from the copied asset file.
    	super(context, DB_NAME, null, 1);
        this.myContext = context;
        // The folder SQLiteOpenHelper keeps this database in.
        DB_PATH = context.getDatabasePath(DB_NAME).getParent() + File.separator;
    }
    
    public void createDataBase() throws IOException{
    	 
    	// Only the file's existence is checked, so a file already present is kept and never copied
    	// again.
    	boolean dbExist = checkDataBase();
 
    	if(!dbExist){
    		// Opening through the helper first creates the databases folder and an empty file, so
    		// the FileOutputStream below has a folder to write into; that stream then truncates
    		// the file and writes the asset over it.
    		this.getReadableDatabase();
        	try {
    			copyDataBase();		
    		} catch (IOException e) {
        		// Turns the checked IOException into an unchecked Error, so callers never receive
        		// it through the declared throws clause.
        		throw new Error("Error copying database");
        	}
    	}
    }
 
    private boolean checkDataBase(){
    	 
    	boolean checkdb = false;
	 
    	try{  
	    	  // Derives the databases directory from the files directory, e.g.
	    	  // "/data/data/com.garrabex/files" becomes "/data/data/com.garrabex/databases/up_bus.db";
	    	  // every "files" in the path is replaced.
	    	  String myPath = myContext.getFilesDir().getAbsolutePath().replace("files", "databases") + File.separator + DB_NAME;
	    	  File dbfile = new File(myPath);
	    	  // False when the file is absent, which makes createDataBase copy the asset.
	    	  checkdb = dbfile.exists(); 
    	 }
    	 catch(SQLiteException e){ 
    		 System.out.println("Database doesn't exist");
    	 }
	 
    	 return checkdb;
    }

    private void copyDataBase() throws IOException{
    	
    	InputStream myInput = myContext.getAssets().open(DB_NAME);
 
    	String outFileName = DB_PATH + DB_NAME;
 
    	OutputStream myOutput = new FileOutputStream(outFileName);
 
    	// Copies in 1024-byte chunks until read returns -1 at end of stream; for example, a
    	// 2500-byte asset is written as 1024, 1024 and then 452 bytes.
    	byte[] buffer = new byte[1024];
    	int length;
    	while ((length = myInput.read(buffer))>0){
    		myOutput.write(buffer, 0, length);
    	}
 
    	myOutput.flush();
    	myOutput.close();
    	myInput.close();

    }
 
    public void openDataBase() throws SQLException{
    	
    	String myPath = DB_PATH + DB_NAME;
    	// Opened read-only, so writes go through getWritableDatabase instead; later calls to any
    	// other method replace this handle in the field.
    	myDataBase = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY);
 
    }
 
    @Override
	public synchronized void close() {
    	    // The null check covers a helper on which openDataBase and the query methods were
    	    // never called.
    	    if(myDataBase != null)
    		    myDataBase.close();
    	    super.close();
	}
 
	@Override
	public void onCreate(SQLiteDatabase db) {}
        
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {}

    public void insertBusStopList(String busStopCode, String busStopName, String districtName, String stateName)
    {
        // Replaces whatever handle the field held with the helper's writable one.
        myDataBase = this.getWritableDatabase();
        Log.d("", "Inserting Bus Stop List..");
        ContentValues values = new ContentValues();
        values.put("busStopCode", busStopCode);
        values.put("busStopName", busStopName);
        values.put("districtName", districtName);
        values.put("stateName", stateName);
        try
        {
            myDataBase.insert("BusStopList", null, values);
            // Closing the handle here is harmless for later calls, because every method fetches a
            // handle again before using it.
            myDataBase.close();
            Log.d("", "Inserted :" + busStopCode+", "+busStopName+", "+districtName+", "+stateName);
        }
        catch (Exception e) {
        	Log.e("", "Error: Inserting Bus Stop List: "+e.getMessage());
		}

    }
    
    public void insertBusType(String bus_type_code, String bus_type_name)
    {
        myDataBase = this.getWritableDatabase();
        Log.d("", "Inserting bus_type List..");
        ContentValues values = new ContentValues();
        values.put("bus_type_code", bus_type_code);
        values.put("bus_type_name", bus_type_name);
        try
        {
            myDataBase.insert("bus_type", null, values);
            myDataBase.close();
            Log.d("", "Inserted :" + bus_type_code+", "+bus_type_name);
        }
        catch (Exception e) {
        	Log.e("", "Error: Inserting Bus Type List: "+e.getMessage());
		}

    }
    
    public Cursor getBusStop()
	{

    	// Rows are sorted by stop name, and the caller owns the returned cursor and must close it.
    	String countQuery = "select * from BusStopList order by busStopName";
     	myDataBase = this.getReadableDatabase();
     	Cursor cursor = myDataBase.rawQuery(countQuery, null);
     	return cursor;
	}
    
    public Cursor getBusStopsList() {
		// LIKE '%ALL%' drops any code that contains ALL anywhere, for example both ALL and XALLY,
		// and because SQLite LIKE ignores ASCII case, a code containing all is dropped too.
		String countQuery = "select * from bus_stops_list where BUS_STOP_CD not like '%ALL%' order by BUS_STOP_CD";
		myDataBase = this.getReadableDatabase();
		Cursor cursor = myDataBase.rawQuery(countQuery, null);
		return cursor;
	}
    
    public Cursor getBusType()
	{
     	String countQuery = "select * from bus_type";
     	myDataBase = this.getReadableDatabase();
     	Cursor cursor = myDataBase.rawQuery(countQuery, null);
     	return cursor;
	}

    public void deleteBusStopList()
    {
    	myDataBase = this.getWritableDatabase();
    	try
    	{
        	// A null where clause deletes every row; unlike the insert methods, this leaves the
        	// handle open.
        	myDataBase.delete("BusStopList", null, null);
        	Log.d("", "BusStopList deleted.");
    	}
    	catch (Exception e) {
    	    Log.e("","Error: BusStopList delete : "+e.getMessage());
        }
    	
    }
    
    public void deleteBusTypeList()
    {
    	myDataBase = this.getWritableDatabase();
    	try
    	{
        	myDataBase.delete("bus_type", null, null);
        	Log.d("", "bus_type deleted.");
    	}
    	catch (Exception e) {
    	    Log.e("","Error: bus_type delete: "+e.getMessage());
        }

    }
    
    /**
     * inserts service details of bus into DB
     */
    public void insertBusService(String ServiceNo, String Route,
    		String DepartTime, String ArrivalTime, String TravelTime, String BusType,
    		String Distance, String Fare, String bus_from_code, String bus_to_code)
    {
        myDataBase = this.getWritableDatabase();
        Log.d("", "Inserting BusService");
        ContentValues values = new ContentValues();
        // All ten values go in as strings, including Distance and Fare, and the column affinity in
        // the copied schema decides how SQLite stores them.
        values.put("ServiceNo", ServiceNo);
        values.put("Route", Route);
        values.put("DepartTime", DepartTime);
        values.put("ArrivalTime", ArrivalTime);
        values.put("TravelTime", TravelTime);
        values.put("BusType", BusType);
        values.put("Distance", Distance);
        values.put("Fare", Fare);
        values.put("bus_from_code", bus_from_code);
        values.put("bus_to_code", bus_to_code);
        try
        {
           myDataBase.insert("bus_services_list", null, values);
           myDataBase.close();
           Log.d("", "Inserted :" + ServiceNo+", "+Route+", "+DepartTime+", "+
        		   ArrivalTime+", "+TravelTime+", "+BusType+", "+Distance+", "+Fare+", "+ bus_from_code + "," + bus_to_code);
        }	
        catch (Exception e) {
        	Log.e("", "Error: inserting bus service : "+e.getMessage());
		}
    }
    
    public int verifyVehicleNo(String busno) {
		String countQuery = "select * from vehicle_master where vehicle_no=?";
		myDataBase = this.getReadableDatabase();
		// String.valueOf turns a null busno into the text null, so the bound argument is never
		// null.
		Cursor cursor = myDataBase.rawQuery(countQuery, new String[] { String.valueOf(busno) });

		// This is the number of matching rows: 0 means the vehicle number is not in
		// vehicle_master, and more than 1 means it appears more than once.
		int count = cursor.getCount();
		cursor.close();
		return count;
	}
    
    public int getServicesCount()
	{

     	String countQuery = "select * from bus_services_list";
     	myDataBase = this.getReadableDatabase();
     	Cursor cursor = myDataBase.rawQuery(countQuery, null);

     	// getCount walks the whole result set to count it, and the cursor is closed before the
     	// value is returned.
     	int count = cursor.getCount();
     	cursor.close();
        return count;

	}
    
    public void copyData() {

		try {

			File sd = Environment.getExternalStorageDirectory();

			// When external storage cannot be written, nothing is copied and nothing is logged.
			if (sd.canWrite()) {

				String backupDBPath = "garrabexCopy.db";

				// The database where SQLiteOpenHelper keeps it.
				File currentDB = new File(DB_PATH, DB_NAME);

				// Uses a fixed file name at the root of external storage, so each backup
				// overwrites the previous one.
				File backupDB = new File(sd, backupDBPath);

				boolean isExist = currentDB.exists();
				if (isExist) {

					FileChannel src = new FileInputStream(currentDB)
							.getChannel();

					FileChannel dst = new FileOutputStream(backupDB)
							.getChannel();

					// Copies src.size() bytes into the destination, starting at position 0.
					dst.transferFrom(src, 0, src.size());

					src.close();

					dst.close();

					Log.d("", "Database Backup completed.");

				}
			}
		} catch (Exception e) {

		}
	}
 
}
