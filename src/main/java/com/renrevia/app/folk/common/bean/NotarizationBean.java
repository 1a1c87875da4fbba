/*
 * Holds a category and a list of ImgArrayBean items. Each item has a name, an int attachType,
 * content text, and two lists that setters can replace: FileBean images and InfoItem options. The
 * category and the outer list have no setters, so only an item's two lists can be changed through
 * methods.
 */
package com.renrevia.app.folk.common.bean;

import com.renrevia.app.folk.common.common.InfoItem;

import java.util.List;

public class NotarizationBean {
    private String category;
    private List<NotarizationBean.ImgArrayBean> imgArray;

    public String getCategory() {
        return category;
    }

    public List<NotarizationBean.ImgArrayBean> getImgArray() {
        return imgArray;
    }

    public static class ImgArrayBean {
        /**
         * Both lists start null and are only set through setmImageList and setmOptionItems, so
         * readers must handle null.
         */
        private List<FileBean> mImageList;
        private List<InfoItem> mOptionItems;
        private String name;
        private int attachType;
        private String content;

        /**
         * The accessor names keep the field's m prefix, as in getmImageList, and renaming them
         * breaks every caller.
         */
        public List<FileBean> getmImageList() {
            return mImageList;
        }

        public void setmImageList(List<FileBean> mImageList) {
            this.mImageList = mImageList;
        }

        public List<InfoItem> getmOptionItems() {
            return mOptionItems;
        }

        public void setmOptionItems(List<InfoItem> mOptionItems) {
            this.mOptionItems = mOptionItems;
        }

        public String getName() {
            return name;
        }

        public int getAttachType() {
            return attachType;
        }

        public String getContent() {
            return content;
        }
    }
}
