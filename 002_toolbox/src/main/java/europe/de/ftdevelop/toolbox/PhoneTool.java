package europe.de.ftdevelop.toolbox;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.provider.Settings;
import android.widget.Toast;

/**
 * Helpers that read and write system settings and the ringer mode through the given Context.
 */
public class PhoneTool {

    public static void Set_AirplaneMode_On_OFF(Context con){


    // A missing setting reads as 0 (off), so the first call on such a device switches airplane
    // mode on.
    int isAirplaneModeOn =  Settings.System.getInt(con.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0);
        boolean IsOn = false;
        if (isAirplaneModeOn == 1){
            IsOn = true;
        }
    // Writes the opposite of the value just read, so each call toggles the mode.
    Settings.System.putInt(con.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, IsOn ? 0 :1);
        Intent intent = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED);
        intent.putExtra("state", 0);
        con.sendBroadcast(intent);
    }




    /**
     * Only RINGER_MODE_SILENT counts as silent; vibrate mode returns false.
     */
    public static boolean SilentMode(Context con){
        AudioManager audio_manager = (AudioManager) con.getSystemService(Context.AUDIO_SERVICE);
        if (audio_manager.getRingerMode() == AudioManager.RINGER_MODE_SILENT){
            return true;
        }else{
            return false;
        }
    }


    /**
     * RingMode is passed unchanged to AudioManager and should be one of the constants listed
     * below.
     */
    public static void SetRingMode(Context con,int RingMode){
        AudioManager audio_manager = (AudioManager) con.getSystemService(Context.AUDIO_SERVICE);
        audio_manager.setRingerMode(RingMode);
        /*
        AudioManager.RINGER_MODE_SILENT
        AudioManager.RINGER_MODE_NORMAL
        AudioManager.RINGER_MODE_VIBRATE
         */
    }


    /**
     * Returns {old screen-off timeout, old auto-rotate flag} so Free_Screen_Orientation can
     * restore them.
     */
    public static int[] Lock_Screen_Orientation(Context con) {

         int[] return_Value = new int[2];
        /*
        NO_SENSOR=5
        REVERSE_LANDSCAPE =8
        REVERSE_PORTRAIT=9
        FULL_SENSOR=10
        LANDSCAPE=0
        PORTRAIT=1
        SENSOR=4
        SENSOR_PORTRAIT=7
         */
        int Alter_Timeout_wert = 6000;
        // If reading the timeout throws, the rotation steps are skipped and the defaults 6000 and
        // 0 are returned.
        int Alter_Orientation_Wert =0;
         try{

                Alter_Timeout_wert = Settings.System.getInt(con.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT);
                Settings.System.putInt(con.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, -1);


                Alter_Orientation_Wert = Settings.System.getInt(con.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION,0);
                // 0 turns auto-rotation off, which keeps the current orientation.
                Settings.System.putInt(con.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);


        }catch (Exception e){
            Toast.makeText(con, "Setting exception", Toast.LENGTH_SHORT).show();
        }
        return_Value[0] = Alter_Timeout_wert;
        return_Value[1] = Alter_Orientation_Wert;
        return return_Value;
    }




    /**
     * Old_Values must be the array from Lock_Screen_Orientation: index 0 is the timeout, index 1
     * the rotation flag.
     */
    public static void Free_Screen_Orientation(Context con,int[] Old_Values){

        // Errors are ignored; if the timeout write fails, the rotation is not restored either.
        try{
            Settings.System.putInt(con.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, Old_Values[0]);


            Settings.System.putInt(con.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, Old_Values[1]);

        }catch(Exception e){}

    }

}
