/*
 * Process-wide mutable settings and resource tables, kept in static fields that any class can read
 * or change. TutorialCusView_Focus.initData reads isSelectedActivity and focus_shaped to decide
 * whether to load its mask and hint images. A value written anywhere is seen everywhere in the
 * process, and every field returns to its initializer when the process starts again.
 */
package com.qualatix.photographlabspls.utilsdata;

import com.qualatix.photographlabspls.R;

public class ConstantData {





    public static int shape_num=1;

    public static int custom_shape=1;

    /**
     * In TutorialCusView_Focus.initData only 1 loads the mask and touch images; other values leave
     * them unloaded.
     */
    public static int focus_shaped=1;

    /**
     * Starts false, so the focus images load only after some code sets this to true.
     */
    public static boolean isSelectedActivity;

    /**
     * Drawable IDs for shape buttons, read by position; the 32 entries cover indexes 0 to 31, so
     * reordering changes which shape an index means.
     */
    public static int[] shapes_list = {R.drawable.btn_ic_shape_20, R.drawable.btn_ic_shape_1,
            R.drawable.btn_ic_shape_2, R.drawable.btn_ic_shape_3,
            R.drawable.btn_bic_shape_4, R.drawable.btn_ic_save_4,
            R.drawable.btn_ic_shape_6, R.drawable.btn_ic_shape_7, R.drawable.btn_ic_shape_22,
            R.drawable.btn_ic_shape_9, R.drawable.btn_ic_shape_10, R.drawable.btn_ic_shape_11,
            R.drawable.btn_ic_shape_12, R.drawable.btn_ic_save_5, R.drawable.btn_ic_shape_14,
            R.drawable.btn_ic_shape_15, R.drawable.btn_ic_save_6, R.drawable.btn_ic_shape_17,
            R.drawable.btn_ic_save_7, R.drawable.btn_ic_shape_19, R.drawable.btn_ic_save_8, R.drawable.btn_ic_save_9,
            R.drawable.btn_ic_save_10, R.drawable.btn_ic_save_11,R.drawable.btn_ic_save_12,R.drawable.btn_ic_save_13,
            R.drawable.btn_ic_save_14,R.drawable.btn_ic_save_15,R.drawable.btn_ic_save_16,R.drawable.btn_ic_save_17
            ,R.drawable.btn_ic_save_18,R.drawable.btn_ic_save_19};

    /**
     * Template drawables tic1 to tic33 in order, so index i holds tic(i+1).
     */
    public static int[] templates_list = {R.drawable.tic1, R.drawable.tic2, R.drawable.tic3,
            R.drawable.tic4, R.drawable.tic5,
            R.drawable.tic6, R.drawable.tic7, R.drawable.tic8,
            R.drawable.tic9, R.drawable.tic10,R.drawable.tic11, R.drawable.tic12,
            R.drawable.tic13, R.drawable.tic14,R.drawable.tic15, R.drawable.tic16,
            R.drawable.tic17, R.drawable.tic18,R.drawable.tic19, R.drawable.tic20,
            R.drawable.tic21, R.drawable.tic22,R.drawable.tic23, R.drawable.tic24,
            R.drawable.tic25, R.drawable.tic26,R.drawable.tic27, R.drawable.tic28,
            R.drawable.tic29, R.drawable.tic30,R.drawable.tic31, R.drawable.tic32,
            R.drawable.tic33};

    /**
     * Six-digit "#RRGGBB" color strings, read by position.
     */
    public static String[] colors_list={"#FFFFFF","#CD7F32","#F52887","#C85A17","#FF0000","#DC381F","#000000","#4863A0","#000080","#38ACEC","#00FFFF","#46C7C7","#41A317","#52D017","#FFFF00"};

}
