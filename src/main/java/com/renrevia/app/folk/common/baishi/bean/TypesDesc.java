/*
 * Holds shared int scene codes and long category codes. The request beans copy the category codes
 * into their category fields.
 */
package com.renrevia.app.folk.common.baishi.bean;

public class TypesDesc {
    public final static int Sence_HomePage = 0;
    public final static int Sence_Group = 1;
    public final static int Sence_HomeTown = 2;
    public final static int Sence_Capable = 3;

    /**
     * The category values are static but not final, so they can be reassigned at runtime and are
     * not compile-time constants, unlike the final scene codes above.
     */
    public static long Category_Baishi = 7;


    public static long Category_Policy = 1;
    public static long Category_PsychologicalConsulting = 2;
    public static long Category_CivilPolicy = 5;
    public static long Category_WorkbenchEvent = 4;
    public static long Category_ResidentDiscuss = 6;
    public static long Category_Community = 11;
    public static long Category_LegalAdvice = 18;//法律咨询
    public static long Category_Question = 0;//问答

    public static long Category_sanliushou = 8;
}
