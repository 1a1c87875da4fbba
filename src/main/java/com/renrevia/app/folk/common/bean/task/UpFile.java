package com.renrevia.app.folk.common.bean.task;

import java.util.List;

public class UpFile {
    private int status;
    private UpFile.DataBean data;

    public int getStatus() {
        return status;
    }

    public UpFile.DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<String> fileNames;

        public List<String> getFileNames() {
            return fileNames;
        }
    }
}
