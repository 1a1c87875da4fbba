/*
 * Builds the entries for a post's action menu, each pairing a title constant with an OptionType
 * and a copy of the collected flag. Three static builders pick titles and types from boolean
 * flags, or from a MomentType. Each fills two parallel sequences in step and then turns each index
 * into one MomentOption. Keeping both sequences the same length and order keeps every title
 * matched to its type. toString returns the title, so the object reads as its label.
 */
package com.renrevia.app.folk.common.bean.moment;

import java.util.ArrayList;
import java.util.List;

public class MomentOption {

    public static final String TOP = "置顶";
    public static final String COLLECT = "加入收藏";
    public static final String UNCOLLECTED = "取消收藏";
    public static final String SHARE = "分享";
    public static final String DELETE = "删除";
    public static final String UNTOP = "取消置顶";
    public static final String BLOCK = "屏蔽";

    private String mTitle;
    private OptionType mOptionType;
    private boolean collected;

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public OptionType getOptionType() {
        return mOptionType;
    }

    public void setOptionType(OptionType optionType) {
        mOptionType = optionType;
    }

    public boolean isCollected() {
        return collected;
    }

    public void setCollected(boolean collected) {
        this.collected = collected;
    }

    /**
     * Order is the top entry (only when shared: UNTOP if isTop, else TOP), then the collect entry,
     * then BLOCK when shielded and isCreator, or DELETE when only isCreator. Example: shared=true,
     * isCreator=true, shielded=true, isCollected=false, isTop=true gives UNTOP/UnTop,
     * COLLECT/Collect, BLOCK/Delete. The BLOCK entry carries OptionType.Delete, so its type alone
     * does not tell it apart from DELETE.
     */
    public static List<MomentOption> getRuralOptions(boolean shared, boolean isCreator, boolean shielded, boolean isCollected, boolean isTop) {
        String title = isTop ? UNTOP : TOP;
        String collectTitle = isCollected ? UNCOLLECTED : COLLECT;
        OptionType collectOption = isCollected ? OptionType.Uncollected : OptionType.Collect;
        List<MomentOption> list = new ArrayList<>();

        List<String> pairs = new ArrayList<>();
        List<OptionType> pairTypes = new ArrayList<>();
        if(shared){
            pairs.add(title);
            if(isTop){
                pairTypes.add(OptionType.UnTop);
            }else
                pairTypes.add(OptionType.Top);
        }
        pairs.add(collectTitle);
        if(isCollected){
            pairTypes.add(OptionType.Uncollected);
        }else {
            pairTypes.add(OptionType.Collect);
        }
        if(shielded && isCreator){
            pairs.add(BLOCK);
            pairTypes.add(OptionType.Delete);
        }else if (isCreator){
            pairs.add(DELETE);
            pairTypes.add(OptionType.Delete);
        }
        // Loops over pairTypes but also indexes pairs; this works because every branch above adds
        // to both lists together.
        for (int i = 0; i < pairTypes.size(); i++) {
            MomentOption option = new MomentOption();
            option.setTitle(pairs.get(i));
            option.setOptionType(pairTypes.get(i));
            option.setCollected(isCollected);
            list.add(option);
        }
        return list;
    }

    /**
     * Returns a single DELETE entry for the creator and an empty list otherwise; collected stays
     * at its false default.
     */
    public static List<MomentOption> getRuralOptions(boolean isCreator) {
        List<MomentOption> list = new ArrayList<>();

        List<String> pairs = new ArrayList<>();
        List<OptionType> pairTypes = new ArrayList<>();

        if (isCreator){
            pairs.add(DELETE);
            pairTypes.add(OptionType.Delete);
        }
        for (int i = 0; i < pairTypes.size(); i++) {
            MomentOption option = new MomentOption();
            option.setTitle(pairs.get(i));
            option.setOptionType(pairTypes.get(i));
            list.add(option);
        }
        return list;
    }

    /**
     * For Moment posts, canTop yields TOP, collect and DELETE even when canDelete is false;
     * otherwise canDelete yields collect and DELETE, and with neither flag only collect remains.
     * Question posts get no collect entry: they get only DELETE when canDelete is set, or nothing.
     */
    public static List<MomentOption> getMomentOption(MomentType type, boolean canTop, boolean canDelete, boolean collected) {
        List<MomentOption> list = new ArrayList<>();
        String collectTitle = collected ? UNCOLLECTED : COLLECT;
        OptionType collectOption = collected ? OptionType.Uncollected : OptionType.Collect;

        String[] pairs;
        OptionType[] pairTypes;
        if(type == MomentType.Moment){
            if(canTop){
                pairs = new String[]{TOP,collectTitle,DELETE};
                pairTypes = new OptionType[]{OptionType.Top,collectOption, OptionType.Delete};
            }else if(canDelete){
                pairs = new String[]{collectTitle,DELETE};
                pairTypes = new OptionType[]{collectOption, OptionType.Delete};
            }else {
                pairs = new String[]{collectTitle};
                pairTypes = new OptionType[]{collectOption};
            }
        }else if(type == MomentType.Question){
            if(canDelete){
                pairs = new String[]{DELETE};
                pairTypes = new OptionType[]{OptionType.Delete};
            }else {
                pairs = new String[]{};
                pairTypes = new OptionType[]{};
            }
        }else if(!canTop && !canDelete){
            pairs = new String[]{collectTitle};
            pairTypes = new OptionType[]{collectOption};
        }
        else{
            pairs = new String[]{collectTitle,DELETE};
            pairTypes = new OptionType[]{collectOption, OptionType.Delete};
        }

        for (int i = 0; i < pairs.length; i++) {
            MomentOption option = new MomentOption();
            option.setTitle(pairs[i]);
            option.setOptionType(pairTypes[i]);
            option.setCollected(collected);
            list.add(option);
        }
        return list;
    }

    @Override
    public String toString() {
        return mTitle;
    }

    public enum MomentType {
        Moment, Question, Event, Survey
    }

    public enum OptionType {
        UnTop, Top, Collect, Uncollected, Share, Delete, Cancel
    }

}
