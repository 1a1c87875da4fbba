/*
 * Shelf grouped by year. yearArray holds YearArrayBean entries, each with a title and a list of
 * MagazinesBean, and each MagazinesBean is an id and a name. All three levels are read-only, and
 * their getters return the stored lists directly, possibly null.
 */
package com.renrevia.app.folk.common.bean.news;

import java.util.List;

public class BookShelfBean {
    private List<BookShelfBean.YearArrayBean> yearArray;

    public List<BookShelfBean.YearArrayBean> getYearArray() {
        return yearArray;
    }

    public static class YearArrayBean {
        private String title;
        private List<BookShelfBean.YearArrayBean.MagazinesBean> magazines;

        public String getTitle() {
            return title;
        }

        public List<BookShelfBean.YearArrayBean.MagazinesBean> getMagazines() {
            return magazines;
        }

        public static class MagazinesBean {
            private long id;
            private String name;

            public long getId() {
                return id;
            }

            public String getName() {
                return name;
            }
        }
    }
}
