/*
 * Groups a list of service entries with three long values, a request id and an int rescue status,
 * all exposed read-only. Each ListBean entry has public fields plus getters for type, url and
 * name, and setters for type and name only.
 */
package com.renrevia.app.folk.common.bean;

import java.util.List;

public class CommunityInfoBean {
    private List<CommunityInfoBean.ListBean> services;
    /**
     * Kept as a long, so any value read here carries no leading zeros or separators.
     */
    private long police110;
    private long police119;
    private long police120;
    private long requestId;
    private int rescueStatus;

    public List<CommunityInfoBean.ListBean> getServices() {
        return services;
    }

    public long getPolice110() {
        return police110;
    }

    public long getPolice119() {
        return police119;
    }

    public long getPolice120() {
        return police120;
    }

    public long getRequestId() {
        return requestId;
    }

    public int getRescueStatus() {
        return rescueStatus;
    }

    /**
     * Fields are public, so callers may also read or change url and newNum directly, with no
     * accessor involved.
     */
    public static class ListBean {
        public int type;
        public String url;
        public String name;
        public int newNum;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getUrl() {
            return url;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
