package com.renrevia.app.folk.common.bean.task;

import java.util.List;

public class UpFile {
    // Public so that fastjson (JsonParser.getJson) fills them: the class has no setters.
    public int status;
    public UpFile.DataBean data;

    public int getStatus() {
        return status;
    }

    public UpFile.DataBean getData() {
        return data;
    }

    public static class DataBean {
        public List<String> fileNames;

        public List<String> getFileNames() {
            return fileNames;
        }
    }
}
