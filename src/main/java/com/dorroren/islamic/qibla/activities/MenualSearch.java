/*
 * Lets the user look up a city by the start of its name when locating fails, then saves the one
 * picked. search queries the per-letter table of the cities database, fills cities, and shows one
 * "name, country" label per row in the same order, so a tapped list position indexes straight into
 * cities. choose writes the city into "your_prefs" under the keys Main2D reads and returns to the
 * main screen.
 */
package com.dorroren.islamic.qibla.activities;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.dorroren.islamic.qibla.R;
import com.dorroren.islamic.qibla.databasemodule.City;

import java.util.ArrayList;

/**
 * Finds a city by name in the cities database, for when the location is not found by GPS, and
 * stores the one picked as locating does.
 */
public class MenualSearch extends AppCompatActivity {

    EditText cityNameEdit;
    ListView citiesList;
    /**
     * Filled by search and read by the item listener, so it must stay in step with the adapter's
     * labels.
     */
    final ArrayList<City> cities = new ArrayList<City>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.menual_search);

        cityNameEdit = findViewById(R.id.city_search);
        citiesList = findViewById(R.id.cities_list);
        findViewById(R.id.search_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trimming lets " new " match cities starting with "new" and makes a blank entry
                // count as empty.
                search(cityNameEdit.getText().toString().trim());
            }
        });
        citiesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                choose(cities.get(position));
            }
        });
    }

    /** Lists the cities whose names start with name, from the table of its first letter. */
    void search(String name) {
        // Cleared first, so an empty or non-letter search ends with an empty list rather than the
        // previous results.
        cities.clear();
        if (name.isEmpty()) {
            Toast.makeText(this, getString(R.string.enter_city_name), Toast.LENGTH_LONG).show();
        } else {
            char letter = Character.toUpperCase(name.charAt(0));
            // Only A to Z have tables; a name starting with a digit or an accented letter queries
            // nothing and lists nothing.
            if (letter >= 'A' && letter <= 'Z') {
                // The same file that GPSTrackerActivity opens and DatabaseHelper fills.
                String dbPath = getDatabasePath("cities_db").getPath();
                SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(dbPath + "cities_db", null);
                // Only the table name is built from the letter. The typed text goes in as a bound
                // argument with a trailing %, so LIKE matches names that begin with it, and
                // SQLite's LIKE ignores ASCII case.
                Cursor cur = db.rawQuery("SELECT ID_FOR_API, LAT, LONG, CITY, COUNTRY_NAME FROM "
                        + letter + " WHERE CITY LIKE ?", new String[]{name + "%"});
                while (cur.moveToNext()) {
                    City city = new City();
                    // Columns are read by their position in the SELECT list, so indexes 1 to 4 are
                    // LAT, LONG, CITY and COUNTRY_NAME.
                    city.setLatitude(cur.getString(1));
                    city.setLongitude(cur.getString(2));
                    city.setName(cur.getString(3));
                    city.setCountryName(cur.getString(4));
                    cities.add(city);
                }
                cur.close();
                db.close();
            }
        }
        ArrayList<String> labels = new ArrayList<String>();
        for (City city : cities) {
            labels.add(city.getName() + ", " + city.getCountryName());
        }
        citiesList.setAdapter(new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_1, labels));
    }

    /** Stores the city as GPSTrackerActivity stores a found one and goes back to the main screen. */
    void choose(City city) {
        // commit writes synchronously, so NewMainActivity finds the city as it starts, and
        // firstLounch set to false keeps it from forwarding to locating. Float.valueOf needs the
        // stored coordinates to be decimal text.
        getSharedPreferences("your_prefs", MODE_PRIVATE).edit()
                .putBoolean("firstLounch", false)
                .putString("city", city.getName())
                .putString("country1", city.getCountryName())
                .putFloat("latitude", Float.valueOf(city.getLatitude()))
                .putFloat("longitude", Float.valueOf(city.getLongitude()))
                .commit();
        // CLEAR_TOP closes any activities above an existing NewMainActivity in the task instead of
        // stacking a new main screen on them.
        startActivity(new Intent(this, NewMainActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
    }
}
