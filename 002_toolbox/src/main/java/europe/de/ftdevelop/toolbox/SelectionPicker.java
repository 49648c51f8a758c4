/*
 * Builds and at once shows an AlertDialog for picking from strings or an adapter, and reports
 * picks through listener interfaces. Every constructor fills the fields and then calls
 * CreateDialog, which has Create_Items add the list for the chosen ItemTyp and Create_Buttons add
 * buttons for single- and multiple-choice lists, then shows the dialog. Click handlers read the
 * listener fields, Gewaehlte_Position, Inhalt and Checked only when a click happens, so listeners
 * set through the Set methods after construction still get events. Rows come from a string array,
 * an ArrayList or one column of a Cursor.
 */
package europe.de.ftdevelop.toolbox;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.widget.BaseAdapter;

import java.util.ArrayList;

public class SelectionPicker {

    Context context = null;
    AlertDialog dialog = null;
    String Title = "Make a selection";
    /**
     * Create_Items sets this for each ItemTyp, so this initial value only counts when itemtyp
     * matches none of them.
     */
    boolean createButtons = true;
    /**
     * Index of the last tapped row in single-choice and plain lists; it stays -1 until a tap,
     * which the OK handler checks before reporting.
     */
    int Gewaehlte_Position =-1;

    /**
     * Set only by the adapter constructor and used only for ItemTyp.Adapter.
     */
    BaseAdapter adapter = null;
    /**
     * Null unless a constructor takes it; CreateDialog hands it to the dialog once, and no setter
     * changes it later.
     */
    DialogInterface.OnDismissListener onDismissListener;

    ItemTyp itemtyp;

    public static enum ItemTyp{
        SingleChoice,MultipleChoice,NormalItem, Adapter
    }

    /**
     * Copies the given column from every cursor row into Inhalt before the dialog is built.
     */
    public SelectionPicker(Context context, ItemTyp itemTyp, Cursor cursor, int Column_Index, String Title, OnSelectionSelected onselectionSelectedListener, OnActualSelectionSelected onActualListener){
        this.context = context;
        this.itemtyp = itemTyp;
        this.Title = Title;
        OnSelectionSelected_Listener = onselectionSelectedListener;
        OnActualSelection_Listener = onActualListener;
            Inhalt_setzen(cursor, Column_Index);

        CreateDialog();
    }
    /**
     * Resolves the column name with getColumnIndex and then reads that column as the index-based
     * constructor does.
     */
    public SelectionPicker(Context context, ItemTyp itemtyp, Cursor cursor,String Column,String Title,OnSelectionSelected onselectionListener,OnActualSelectionSelected onActualListener){
        this.context = context;
        this.itemtyp = itemtyp;
        this.Title = Title;
        OnSelectionSelected_Listener = onselectionListener;
        OnActualSelection_Listener = onActualListener;

        int Column_Number = cursor.getColumnIndex(Column);
        Inhalt_setzen(cursor, Column_Number);

        CreateDialog();
    }

    public SelectionPicker(Context context, ItemTyp itemtyp, Cursor cursor,String Column,String Title,OnSelectionSelected onselectionListener,OnActualSelectionSelected onActualListener,DialogInterface.OnDismissListener OnDissmisListener_Listener){
        this.context = context;
        this.itemtyp = itemtyp;
        this.Title = Title;
        OnSelectionSelected_Listener = onselectionListener;
        OnActualSelection_Listener = onActualListener;
            this.onDismissListener = OnDissmisListener_Listener;
        int Column_Number = cursor.getColumnIndex(Column);
        Inhalt_setzen(cursor, Column_Number);
        CreateDialog();
    }

    /**
     * Rows come from the adapter, so Inhalt stays null, and only OnAdapterSelectionSelected hears
     * about clicks, with the clicked position.
     */
    public SelectionPicker(Context context, ItemTyp itemtyp,BaseAdapter adapter,String Title, OnAdapterSelectionSelected onadapterSelectionSelected_Listener){
        this.context = context;
        this.itemtyp = itemtyp;
        this.Title = Title;
        OnAdapter_Listener = onadapterSelectionSelected_Listener;
        this.adapter = adapter;

        CreateDialog();
    }




    public SelectionPicker(Context context,ItemTyp itemtyp,String Title, String[] Inhalt,OnSelectionSelected onselectionSelectedListener){
        this.context = context;
        this.itemtyp = itemtyp;
        this.Inhalt = Inhalt;
        this.Title = Title;
        OnSelectionSelected_Listener = onselectionSelectedListener;



        CreateDialog();
    }


    /**
     * toArray copies the list, so later changes to Liste do not reach the dialog. Title keeps its
     * default, as in the constructors without a Title parameter.
     */
    public SelectionPicker(Context context, ItemTyp itemtyp, ArrayList<String> Liste,OnSelectionSelected onselectionSelectedListener){
        this.context = context;
        this.itemtyp = itemtyp;
        this.Inhalt = Liste.toArray(new String[0]);
        OnSelectionSelected_Listener = onselectionSelectedListener;
        CreateDialog();
    }




    public SelectionPicker(Context context,ItemTyp itemtyp,String[] Inhalt,OnSelectionSelected onselectionSelectedListener){
        this.context = context;
        this.itemtyp = itemtyp;
        this.Inhalt = Inhalt;
        OnSelectionSelected_Listener = onselectionSelectedListener;
        CreateDialog();
    }


    public SelectionPicker(Context context,ItemTyp itemtyp,String[] Inhalt,OnSelectionSelected onselectionSelectedListener,DialogInterface.OnDismissListener dismissListener){
        this.context = context;
        this.itemtyp = itemtyp;
        this.Inhalt = Inhalt;
        OnSelectionSelected_Listener = onselectionSelectedListener;
            this.onDismissListener = dismissListener;
        CreateDialog();
    }




    public SelectionPicker(Context context,ItemTyp itemtyp,String[] Inhalt,String Title,OnSelectionSelected onselectionSelectedListener){
        this.context = context;
        this.itemtyp = itemtyp;
        this.Title = Title;
        this.Inhalt = Inhalt;
        OnSelectionSelected_Listener = onselectionSelectedListener;


        CreateDialog();
    }


    /**
     * One flag per row of Inhalt for multiple-choice lists; the dialog's click handler writes into
     * this same array.
     */
    boolean Checked[] ;

    /**
     * Forces ItemTyp.MultipleChoice with every row unchecked, and reports only to the
     * multi-selection listener.
     */
    public SelectionPicker(Context context,String[] Inhalt,String Title, OnActualMultiSelectionSelected onMultiSelectionSelected_Listener){
        this.context = context;

        this.Title = Title;
        this.itemtyp = ItemTyp.MultipleChoice;

        this.Inhalt = Inhalt;
         Checked = new boolean[Inhalt.length];
        OnActualMultiSelection_Listener = onMultiSelectionSelected_Listener;
        CreateDialog();
    }



    /**
     * The caller's Checked array is both the starting state and the live state, so taps change the
     * caller's array. It needs one entry per row of Inhalt.
     */
    public SelectionPicker(Context context,String[] Inhalt, boolean[] Checked, String Title, OnActualMultiSelectionSelected onMultiSelectionSelected_Listener){
        this.context = context;

        this.Title = Title;
        this.itemtyp = ItemTyp.MultipleChoice;

        this.Inhalt = Inhalt;
        this.Checked = Checked;
        OnActualMultiSelection_Listener = onMultiSelectionSelected_Listener;
        CreateDialog();
    }




    /**
     * Returns a new array of Inhalt.length entries, all false; three strings give {false, false,
     * false}.
     */
    public static boolean[] create_boolarray(String[] Inhalt){
        boolean[]  bool_array  = new boolean[Inhalt.length];
        for(int i = 0; i < Inhalt.length;i++){
            bool_array[i] = false;
        }
        return bool_array;
    }


    /**
     * Row i of the cursor goes to Inhalt[i], and the cursor ends after its last row. An empty
     * cursor gives an empty array and is not moved.
     */
    private void Inhalt_setzen(Cursor cursor, int Column_Index) {
        if (cursor.getCount() == 0) {
            Inhalt = new String[0];
        } else {
            Inhalt = new String[cursor.getCount()];
            cursor.moveToFirst();
            for (int i = 0; i < cursor.getCount(); i++) {
                Inhalt[i] = cursor.getString(Column_Index);
                cursor.moveToNext();
            }
        }
    }

    String[] Inhalt;


    /**
     * Create_Items has to run before the createButtons check because it sets createButtons for the
     * chosen ItemTyp. The dialog appears while the constructor is still running.
     */
    private  void CreateDialog() {


        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(Title);


        Create_Items(builder, itemtyp, Inhalt);

        // Create_Items sets createButtons to false for every type except SingleChoice, so buttons
        // appear only for single- and multiple-choice lists. Plain and adapter lists close on a
        // tap instead.
        if (createButtons || itemtyp == ItemTyp.MultipleChoice) {


            Create_Buttons(builder);
        }
        dialog = builder.create();
        dialog.setOnDismissListener(onDismissListener);
        dialog.show();
    }




    /**
     * For multiple choice, OK reports the whole Inhalt and Checked arrays; for single choice it
     * reports the last tapped row. AlertDialog closes itself after any of these buttons.
     */
    private void Create_Buttons(AlertDialog.Builder builder) {
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    if (itemtyp == ItemTyp.MultipleChoice){
                        onActualMultiSelection(Inhalt,Checked);
                    }else if (Gewaehlte_Position >= 0){
                        // Only report when an item has actually been chosen
                        OnSelectionSelected(Inhalt[Gewaehlte_Position],Gewaehlte_Position);
                    }

                }
            });


        // Multiple-choice dialogs get an All button in place of Cancel, which checks every row and
        // reports at once; leaving by Back reports nothing.
        if (itemtyp != ItemTyp.MultipleChoice) {
            builder.setNegativeButton("Cancel", null);
        }else{
            builder.setNeutralButton("All",new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    for(int i = 0; i < Checked.length;i++){
                        Checked[i] =   true;
                    }
                    onActualMultiSelection(Inhalt,Checked);
                }
            });
        }
    }


    /**
     * The Inhalt parameter is final so the anonymous listeners can capture it; CreateDialog passes
     * the field itself.
     */
    private void Create_Items(AlertDialog.Builder builder, ItemTyp itemtyp, final String[] Inhalt) {
        if (itemtyp == ItemTyp.SingleChoice) {
            createButtons = true;
            // A checked item of -1 starts with no row selected. Each tap stores its index and
            // notifies the actual-selection listener at once; the final choice is reported only by
            // OK.
            builder.setSingleChoiceItems(Inhalt, -1, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Gewaehlte_Position = which;

                    onActualSelection(Inhalt[which],Gewaehlte_Position);


                }
            });
        }


        if (itemtyp == ItemTyp.NormalItem) {
            createButtons = false;
            // A tap reports the final selection at once, and no buttons are added for this type.
            builder.setItems(Inhalt,new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Gewaehlte_Position = which;          // The 'which' argument contains the index position
                    // of the selected item
                    OnSelectionSelected(Inhalt[Gewaehlte_Position],Gewaehlte_Position);
                }
            });
        }



        if (itemtyp == ItemTyp.MultipleChoice) {
            createButtons = false;
            // The constructors without a Checked array start with every item unchecked.
            if (Checked == null) Checked = create_boolarray(Inhalt);

            // Checked supplies the starting marks, and each click stores the new state in that
            // same array, which OK or All then reports.
            builder.setMultiChoiceItems(Inhalt, Checked, new DialogInterface.OnMultiChoiceClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                    Checked[which] = isChecked;

                }
            });

        }

        if (itemtyp == ItemTyp.Adapter) {
            createButtons = false;

           // Only the clicked position is forwarded; turning it into data is left to the adapter
           // and the listener.
           builder.setAdapter(adapter,new DialogInterface.OnClickListener() {
               @Override
               public void onClick(DialogInterface dialog, int which) {
                   onAdapterSelection(which);
               }
           });



        }

    }




    /**
     * Körperliche Listener ab hier
     */

    // Listener für Option selected
    /* Listener für Selected Item changed Action */
    public static interface OnSelectionSelected{
        /**
         * Receives the final choice, from OK in a single-choice list or from a tap in a plain
         * list, as the row text and its index.
         */
        public void onSelectionSelected(String SelectedString,int position);
    }
    OnSelectionSelected OnSelectionSelected_Listener = null;
    public void SetOnSelection_Changed(OnSelectionSelected listener){
        OnSelectionSelected_Listener = listener;
    }




    /**
     * This and the other dispatch methods below do nothing when no listener is set.
     */
    public void OnSelectionSelected(String SelectedString, int position) {
        if (OnSelectionSelected_Listener != null){
            OnSelectionSelected_Listener.onSelectionSelected(SelectedString,position);
        }
    }


    /* Listener für Selected Item changed Action */
    public static interface OnActualSelectionSelected{
        /**
         * Called on every tap in a single-choice list, before any OK, with the tapped row.
         */
        public void onActualSelection(String SelectedString, int position);
    }
    OnActualSelectionSelected OnActualSelection_Listener = null;
    public void SetOnActualSelection_Changed(OnActualSelectionSelected actualSelectionListener){
        OnActualSelection_Listener = actualSelectionListener;
    }




    public void onActualSelection(String SelectedString, int position) {
        if (OnActualSelection_Listener != null){
            OnActualSelection_Listener.onActualSelection(SelectedString,position);
        }
    }






    /* Listener für Adapter Selection */
    public static interface OnAdapterSelectionSelected{
        /**
         * Receives the clicked position in an adapter list.
         */
        public void onAdapterSelection(int position);
    }
    OnAdapterSelectionSelected OnAdapter_Listener = null;
    public void SetOnAdapterSelection_Changed(OnAdapterSelectionSelected adapterSelectionListener){
        OnAdapter_Listener = adapterSelectionListener;
    }


    public void onAdapterSelection(int position) {
        if (OnAdapter_Listener != null){
            OnAdapter_Listener.onAdapterSelection(position);
        }
    }

    /* Listener für Actual Multiselection */
    public static interface OnActualMultiSelectionSelected{
        /**
         * Receives every row and the matching Checked array, not just the checked rows; rows {a,
         * b, c} with only b ticked give {false, true, false}.
         */
        public void onActualMultiSelection(String[] SelectedStrings, boolean[] Checked);
    }
    OnActualMultiSelectionSelected OnActualMultiSelection_Listener = null;
    public void SetOnActualMultiSelection_Changed(OnActualMultiSelectionSelected actualMultiSelectionListener){
        OnActualMultiSelection_Listener = actualMultiSelectionListener;
    }
    public void onActualMultiSelection(String[] SelectedStrings,boolean[] Checked) {
        if (OnActualMultiSelection_Listener != null){
            OnActualMultiSelection_Listener.onActualMultiSelection(SelectedStrings,Checked);
        }
    }



}
