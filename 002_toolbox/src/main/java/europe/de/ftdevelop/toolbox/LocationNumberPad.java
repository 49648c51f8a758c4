/*
 * Shows a dialog with an on-screen keypad for entering a latitude or longitude, validates the
 * value as decimal degrees or as degrees/minutes/seconds, and reports both forms to an
 * EingabeListener. Keypad presses go through Button_clicked, which edits the text and cursor of an
 * EditText that has no system keyboard. The OK button runs Eingabe_pruefen, which fills the shared
 * Decimal_Eingabe and Seximal_* fields; only on success does it call onEingabe with them. The
 * static geo_to_decimal_float and decimal_to_geo convert between the two notations and are used by
 * the validators.
 */
package europe.de.ftdevelop.toolbox;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

public class LocationNumberPad {

   private Context context = null;
   private EditText Eingabefeld = null;
   private TextView Orientation_Label = null;
   /**
    * One button per keypad label; the array is sized to the 16 labels, so max_x * max_y must not
    * exceed 16 or CreateDialog indexes past the array.
    */
   private Button[] Buttons = null;
   /**
    * Keypad labels in row-major order; the two arrays differ only in the orientation keys at
    * indexes 3 and 7, and Button_clicked dispatches on this text.
    */
   private String[] Zeichen_Latituide = { "1", "2", "3", "North", "4", "5", "6", "South", "7", "8", "9", "\u00B0 / '", "-", "0", "Back", "." };
   private String[] Zeichen_Longitude = { "1", "2", "3", "East", "4", "5", "6", "West", "7", "8", "9", "\u00B0 / '", "-", "0", "Back", "." };
   /**
    * Number of keypad rows built by CreateDialog.
    */
   private int max_x = 0;
   /**
    * Number of buttons per row; also the row stride into Buttons and into the label arrays.
    */
   private int max_y = 0;
   /**
    * Button height and width in pixels for setHeight/setWidth; the display field gets 2.5 times
    * Width.
    */
   private int Height = 0;
   private int Width = 0;
   /**
    * Selects the labels, the title, the valid ranges and which orientation the minus key shows.
    */
   private boolean isLatitude = true;
   /**
    * Auto is resolved to Decimal or Sexagesimal on the first OK press and stays resolved for later
    * presses.
    */
   private Location_InputType location_InputType = Location_InputType.Auto;
   private EingabeListener eingabeListener = null;

   // In welchem Format ist die Eingabe ?
   public enum Location_InputType {
      Decimal,
      Sexagesimal,
      Auto
   };

   /**
    * Results of the last successful validation; OK passes them to the listener, so they are
    * meaningful only after Eingabe_pruefen returned true.
    */
   private float Decimal_Eingabe = 0.0f;
   private String Seximal_Eingabe = "";
   /**
    * Degrees of the last sexagesimal value, parsed as an int, so "-0" becomes 0 and the sign
    * survives only in Seximal_Eingabe.
    */
   private int Seximal_Hour = 0;
   private int Seximal_Minute = 0;
   private float Seximal_Second = 0.0f;

   // Konstruktor
   public LocationNumberPad(Context context, boolean isLatitude, Location_InputType location_InputType, EingabeListener eingabelistener) {
      // Mit Standardwerten an den anderen Konstruktor weiterreichen
      new LocationNumberPad(context, isLatitude, location_InputType, 4, 4, 60, 70, eingabelistener);
   }

   // Konstruktor
   public LocationNumberPad(Context context,
                            boolean isLatitude,
                            Location_InputType location_InputType,
                            int max_x,
                            int max_y,
                            int Width,
                            int Height,
                            EingabeListener eingabelistener) {
      // Every setting is stored before CreateDialog, which reads them to build and show the
      // dialog.
      this.context = context;
      this.eingabeListener = eingabelistener;
      this.Buttons = new Button[this.Zeichen_Latituide.length];
      this.isLatitude = isLatitude;
      this.location_InputType = location_InputType;
      this.max_x = max_x;
      this.max_y = max_y;
      this.Width = Width;
      this.Height = Height;
      this.CreateDialog();
   }

   // Eine Zeile mit Eingabefeld und Orientierungsanzeige
   private View Eingabelayout(Context context, int Width) {
      LinearLayout layout = new LinearLayout(context);
      layout.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
      layout.setPadding(5, 0, 5, 0);
      // Ein EingabeFeld für den Wert
      Eingabefeld = new EditText(context);
      // TYPE_NULL suppresses the system keyboard, so text enters the field only through the pad
      // buttons below.
      Eingabefeld.setInputType(InputType.TYPE_NULL);
      Eingabefeld.setWidth(Width);

      // Textview um Orientierung anzugeben
      Orientation_Label = new TextView(context);
      Orientation_Label.setTextSize(18f);
      Orientation_Label.setTextColor(context.getResources().getColor(android.R.color.white));
      Orientation_Label.setPadding(10, 0, 0, 0);

      layout.addView(Eingabefeld);
      layout.addView(Orientation_Label);
      return layout;
   }

   // Einen Dialog anzeigen
   private void CreateDialog() {
      AlertDialog.Builder builder = new AlertDialog.Builder(context);
      Dialog dialog = new Dialog(context);
      TableLayout vg = new TableLayout(context);
      if (isLatitude) {
         builder.setTitle("Enter latitude");
      } else {
         builder.setTitle("Enter longitude");
      }
      // The display row goes first; with Width 60 the field is 150 pixels wide.
      vg.addView(Eingabelayout(context, (int) (Width * 2.5f)));
      // Erzeugen der Rahmen für die Eingabetastatur
      for (int i = 0; i < max_x; i++) {
         // Reihe erzeugen
         TableRow tr = new TableRow(context);
         tr.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
         for (int j = 0; j < max_y; j++) {
            // Row-major index for row i, column j; for example, i = 2 and j = 3 with 4 columns
            // gives 11, the degree/minute key.
            Buttons[max_y * i + j] = new Button(context);
            if (isLatitude) {
               this.Buttons[max_y * i + j].setText(this.Zeichen_Latituide[max_y * i + j]);
            } else {
               this.Buttons[max_y * i + j].setText(this.Zeichen_Longitude[max_y * i + j]);
            }
            this.Buttons[max_y * i + j].setHeight(Height);
            this.Buttons[max_y * i + j].setWidth(Width);
            // All keys share one handler that dispatches on the button's label.
            this.Buttons[max_y * i + j].setOnClickListener(new View.OnClickListener() {

               @Override
               public void onClick(View v) {
                  Button_clicked((Button) v);
               }
            });

            tr.addView(Buttons[max_y * i + j], TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
         }
         vg.addView(tr);
      }
      builder.setView(vg);
      // Schalter zum bestätigen hinzufügen:
      builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
         public void onClick(DialogInterface dialog, int which) {
            if (Eingabe_pruefen(Eingabefeld.getText().toString())) {
               onEingabe(Decimal_Eingabe, Seximal_Eingabe, Seximal_Hour, Seximal_Minute, Seximal_Second, location_InputType);
            } else {
               Toast.makeText(context, "Value was not correct", Toast.LENGTH_SHORT).show();
            }
         }
      });
      AlertDialog d = builder.create();
      d.show();
   }

   /**
    * Accepts latitudes from -90 inclusive to 90 exclusive and longitudes from -180 to 180
    * inclusive; unparsable text returns false without touching the stored values. On success it
    * also derives the sexagesimal form, e.g. 48.1375 goes through decimal_to_geo and
    * SeximalEingabe_pruefen, which fill Seximal_Hour/Minute/Second and recompute Decimal_Eingabe
    * from the string. The return value depends only on the range check.
    */
   private boolean Decimal_pruefen(String Eingabe) {
      boolean Ergebnis = false;
      float Dezimal = 0f;
      try {
         Dezimal = Float.parseFloat(Eingabe);
      } catch (Exception ex) {
         return Ergebnis;
      }

      if (isLatitude) {
         if (Dezimal >= -90 && Dezimal < 0)
            Ergebnis = true;
         if (Dezimal >= 0 && Dezimal < 90)
            Ergebnis = true;
      }

      if (!isLatitude) {
         if (Dezimal >= -180 && Dezimal < 0)
            Ergebnis = true;
         if (Dezimal >= 0 && Dezimal <= 180)
            Ergebnis = true;
      }
      if (Ergebnis) {
         Decimal_Eingabe = Dezimal;
         Seximal_Eingabe = (String) decimal_to_geo(String.valueOf(Dezimal), true);
         SeximalEingabe_pruefen(Seximal_Eingabe);
      }
      return Ergebnis;
   }

   /**
    * Inclusive at both ends, so 60 minutes or 60 seconds pass.
    */
   private boolean Zahl_in_Range(float Wert, float floor, float cap) {
      return Wert >= floor && Wert <= cap;
   }

   /**
    * Replaces the degree sign and apostrophes with underscores and splits on them; split drops
    * trailing empty strings. So "48° 8' 15''" becomes "48_ 8_ 15__" and yields three parts, while
    * "48°8" or "48°8'" yields two. Any parse failure is swallowed and returns false, possibly
    * after some Seximal_* fields were already overwritten.
    */
   private boolean SeximalEingabe_pruefen(String Eingabe) {
      boolean result = false;
      String[] Einzelne_Werte = null;
      // Ersetzen der Sonderzeichen
      Eingabe = Eingabe.replace("'", "_");
      Eingabe = Eingabe.replace("''", "_");
      Eingabe = Eingabe.replace("\u00B0", "_");

      // Die Zeichenfolge splitten!
      Einzelne_Werte = Eingabe.split("_");
      if (Einzelne_Werte.length == 3) {
         // 1. Stunden prüfen
         try {
            // Degrees are limited to ±90 for latitude and ±180 for longitude, both inclusive.
            Seximal_Hour = Integer.parseInt(Einzelne_Werte[0].trim());
            // 2. Range prüfen abhängig ob Latidude oder Longitude
            if ((isLatitude && Zahl_in_Range(Seximal_Hour, -90, 90)) || (!isLatitude && Zahl_in_Range(Seximal_Hour, -180, 180))) {
               // 3. Minuten prüfen
               Seximal_Minute = Integer.parseInt(Einzelne_Werte[1].trim());
               if (Zahl_in_Range(Seximal_Minute, 0, 60)) {
                  // 4. Sekunden prüfen
                  Seximal_Second = Float.parseFloat(Einzelne_Werte[2].trim());
                  if (Zahl_in_Range(Seximal_Second, 0, 60)) {
                     // The degrees are written as typed, so "-0" keeps its sign.
                     Seximal_Eingabe = Einzelne_Werte[0].trim() + "\u00B0" + String.valueOf(Seximal_Minute) + "'" + String.valueOf(Seximal_Second) + "''";
                     result = true;
                     Decimal_Eingabe = geo_to_decimal_float(Seximal_Eingabe);
                  }
               }
            }
         } catch (Exception ex) {
         }
      } else if (Einzelne_Werte.length == 2) {
         // 1. Stunden prüfen
         try {
            Seximal_Hour = Integer.parseInt(Einzelne_Werte[0]);
            // 2. Range prüfen abhängig ob Latidude oder Longitude
            if ((isLatitude && Zahl_in_Range(Seximal_Hour, -90, 90)) || (!isLatitude && Zahl_in_Range(Seximal_Hour, -180, 180))) {
               // 3. Minuten prüfen
               Seximal_Minute = Integer.parseInt(Einzelne_Werte[1]);
               if (Zahl_in_Range(Seximal_Minute, 0, 60)) {
                  // 4. Sekunden auf 0 setzen
                  Seximal_Second = 0f;
                  // Seconds are written as "00", so the rebuilt string has the three-part format;
                  // for example, "48°8" becomes "48°8'00''" and converts to 48 + 8/60 ≈ 48.1333.
                  Seximal_Eingabe = Einzelne_Werte[0] + "\u00B0" + String.valueOf(Seximal_Minute) + "'" + "00" + "''";
                  result = true;
                  Decimal_Eingabe = geo_to_decimal_float(Seximal_Eingabe);
               }
            }
         } catch (Exception ex) {
         }
      }

      return result;
   }

   /**
    * In Decimal and Sexagesimal mode the field is read again; the Eingabe argument only decides
    * the Auto case, where a degree sign anywhere selects Sexagesimal, e.g. "12°30" versus "12.5".
    */
   private boolean Eingabe_pruefen(String Eingabe) {
      boolean result = false;
      if (this.location_InputType == Location_InputType.Decimal) {
         result = Decimal_pruefen(Eingabefeld.getText().toString());
      } else if (this.location_InputType == Location_InputType.Sexagesimal) {
         result = SeximalEingabe_pruefen(Eingabefeld.getText().toString());
      } else if (this.location_InputType == Location_InputType.Auto) {
         if (Eingabe.contains("\u00B0")) {
            this.location_InputType = Location_InputType.Sexagesimal;
            result = SeximalEingabe_pruefen(Eingabefeld.getText().toString());
         } else {
            this.location_InputType = Location_InputType.Decimal;
            result = Decimal_pruefen(Eingabefeld.getText().toString());
         }
      }

      return result;
   }

   /**
    * Shows the pressed orientation and makes the sign agree with it. North or East removes every
    * minus and moves the cursor back one, clamped at 0; South or West prepends a minus and moves
    * the cursor forward one, so it stays after the same character.
    */
   private void OrientationLabel(Button view) {
      String Button_text = view.getText().toString();
      Orientation_Label.setText(Button_text);
      int alte_Position = 0;
      if ((Button_text.contains("North") || Button_text.contains("East")) && Eingabefeld.getText().toString().contains("-")) {
         alte_Position = Eingabefeld.getSelectionStart();
         Eingabefeld.setText(Eingabefeld.getText().toString().replace("-", ""));
         Eingabefeld.setSelection(Math.max(alte_Position - 1, 0));
      }
      // Orientierung auf Minus prüfen
      if ((Button_text.contains("South") || Button_text.contains("West")) && !Eingabefeld.getText().toString().contains("-")) {
         alte_Position = Eingabefeld.getSelectionStart();
         Eingabefeld.setText("-" + Eingabefeld.getText().toString());
         Eingabefeld.setSelection(alte_Position + 1);
      }
   }

   /**
    * Adds a leading minus only if none exists, so repeated presses do not toggle it, and shows the
    * negative orientation. Either branch leaves the cursor one place further right, after the same
    * character.
    */
   private void Minuszeichen(Button view) {
      int alte_Position = Eingabefeld.getSelectionStart();
      if (!Eingabefeld.getText().toString().contains("-")) {
         Eingabefeld.setText("-" + Eingabefeld.getText().toString());
         if (alte_Position == 0) {
            this.Eingabefeld.setSelection(1);
         } else {
            Eingabefeld.setSelection(alte_Position + 1);
         }
         if (isLatitude) {
            Orientation_Label.setText("South");
         } else {
            Orientation_Label.setText("West");
         }
      }
   }

   /**
    * Deletes the character before the cursor; at position 0 nothing happens, and any exception
    * from the edit is swallowed.
    */
   private void Back_Button() {
      try {
         // Das Zeichen davor weg
         int alte_Position = Eingabefeld.getSelectionStart();
         if (alte_Position > 0) {
            StringBuilder builder = new StringBuilder(Eingabefeld.getText());
            builder = builder.delete(alte_Position - 1, alte_Position);
            Eingabefeld.setText(builder.toString());
            Eingabefeld.setSelection(alte_Position - 1);
         }
      } catch (Exception e) {
      }

   }

   /**
    * Inserts at the cursor and advances it by one; every caller passes a single character (a
    * digit, degree sign, apostrophe or point).
    */
   private void Sonstige_Button(String Zeichen) {
      try {
         // Das Zeichen an der Cursorposition einfügen
         int alte_Position = Eingabefeld.getSelectionStart();
         StringBuilder builder = new StringBuilder(Eingabefeld.getText());
         builder = builder.insert(alte_Position, Zeichen);
         Eingabefeld.setText(builder.toString());
         Eingabefeld.setSelection(alte_Position + 1);
      } catch (Exception e) {
      }

   }

   /**
    * One key serves both symbols: the first press inserts the degree sign and later presses insert
    * apostrophes, so the seconds mark '' takes two presses.
    */
   private void Degree_Zeichen() {
      if (!Eingabefeld.getText().toString().contains("\u00B0")) {
         Sonstige_Button("\u00B0");
      } else {
         Sonstige_Button("'");
      }
   }

   /**
    * Only one decimal point is allowed in the whole field.
    */
   private void Decimal_Punkt() {
      if (!Eingabefeld.getText().toString().contains(".")) {

         Sonstige_Button(".");
      }
   }

   /**
    * Orientation words are tested first, then the degree key, the point, Back and minus; every
    * remaining label is a digit and is inserted as typed.
    */
   private void Button_clicked(Button view) {
      if (view.getText().toString().contains("North") || view.getText().toString().contains("South") || view.getText().toString().contains("West")
          || view.getText().toString().contains("East")) {
         // Es wurden Orientationsbuttons gedrückt
         OrientationLabel(view);
      } else if (view.getText().toString().contains("\u00B0")) {
         // Gradzeichen
         Degree_Zeichen();
      } else if (view.getText().toString().contains(".")) {
         // Punkt gedrückt
         Decimal_Punkt();
      } else if (view.getText().toString().contains("Back")) {
         // Backspace gedrückt
         Back_Button();
      } else if (view.getText().toString().contains("-")) {
         Minuszeichen(view);
      } else {
         // Alles andere zeichen
         Sonstige_Button(view.getText().toString());
      }
   }

   // eine sexagesimale Angabe in die decimale Form umrechnen
   public static float geo_to_decimal_float(String Value) {
      // Splits at the degree sign; without exactly one, Zeit_Minute keeps null entries, parsing
      // throws into the catch, and the result is 0.
      String[] Zeit_Stunde = Value.split("\u00B0");
      String[] Zeit_Minute = new String[2];
      float Sekunde_temp = 0f;
      float Minute_temp = 0f;
      float Stunde_temp = 0f;
      float result = 0f;

      if (Zeit_Stunde.length == 2) {
         // Teile nun die Minute weiter auf
         Zeit_Minute = Zeit_Stunde[1].split("'");
      }
      try {
         // Sekunden:
         Sekunde_temp = Float.parseFloat(Zeit_Minute[1]);
         // Durch 60 teilen um Minuten zu bekommen
         Sekunde_temp /= 60;
         // Minuten:
         Minute_temp = Float.parseFloat(Zeit_Minute[0]);
         // For example, 8' 15'' gives 15 / 60 = 0.25, then (8 + 0.25) / 60 = 0.1375 degrees.
         Minute_temp += Sekunde_temp;
         Minute_temp /= 60;

         // The sign of the degrees decides the direction, so minutes and seconds are always
         // written unsigned. Float.compare counts "-0" as negative.
         Stunde_temp = Float.parseFloat(Zeit_Stunde[0]);
         // Ist es eine positive Zahl also rechnen wir erst alles zusammen
         if (Float.compare(Stunde_temp, 0f) >= 0) {
            Stunde_temp += Minute_temp;
         } else {
            Stunde_temp -= Minute_temp;
         }

         // For -12°30'0'' the result is -12 - 0.5 = -12.5; any parse failure yields 0 instead.
         result = Stunde_temp;
      } catch (Exception ex) {
         result = 0f;
      }
      return result;

   }

   // Decimal to Sexagesimal
   public static Object decimal_to_geo(String Value, boolean Return_as_String) {
      // Parses the text with Tools.ParseDouble and a default of 0.0, then delegates; a thrown
      // exception returns null.
      double value = 0;
      try {
         value = Tools.ParseDouble(Value, 0.0);
      } catch (Exception ex) {
         return null;
      }

      return decimal_to_geo(value, Return_as_String);
   }

   // Decimal to Sexagesimal
   public static Object decimal_to_geo(double aValue, boolean Return_as_String) {
      // Truncation toward zero keeps the sign in the degrees; minutes and seconds come from the
      // absolute fraction. E.g. 48.1375 gives 0.1375 * 60 = 8.25 minutes and 0.25 * 60 = 15
      // seconds (subject to floating-point rounding). Between -1 and 0 the degrees are "-0".
      int Ganzzahl = (int) aValue;
      // Negative example: -12.5 gives Ganzzahl -12, Grad "-12", Minute 0.5 * 60 = 30 and Sekunde
      // 0.
      String Grad = (aValue < 0 && Ganzzahl == 0) ? "-0" : String.valueOf(Ganzzahl);
      // Wie viele Minuten ?
      double Minute = (Math.abs(aValue) - Math.abs(Ganzzahl)) * 60;
      // Wie viele Sekunden ?
      double Sekunde = (Minute - ((int) Minute)) * 60;
      // Ergebnis
      if (Return_as_String) {
         String result = Grad;
         result += "\u00B0 " + String.valueOf((int) Minute);
         result += "' " + Tools.Zahl_kuerzen(Sekunde, 2);
         result += "''";
         return result;
      } else {
         String[] result = new String[3];
         result[0] = Grad;
         result[1] = String.valueOf((int) Minute);
         result[2] = Tools.Zahl_kuerzen(Sekunde, 2);
         return result;
      }

   }

   /**
    * Receives the decimal value, the rebuilt sexagesimal string, its three parts, and the input
    * type resolved for this entry.
    */
   public interface EingabeListener {
      public abstract void onEingabe(float decimal, String seximal, int geoHour, int geoMin, float geoSeconds, Location_InputType inputType);
   }

   /**
    * Forwards only when a listener was given; otherwise the result is dropped.
    */
   private void onEingabe(float Decimal, String Seximal, int GeoHour, int GeoMin, float GeoSeconds, Location_InputType location_InputType) {
      if (this.eingabeListener != null)
         this.eingabeListener.onEingabe(Decimal, Seximal, GeoHour, GeoMin, GeoSeconds, location_InputType);

   }
}
