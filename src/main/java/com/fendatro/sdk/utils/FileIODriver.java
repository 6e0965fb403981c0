/*
 * Immutable pair of an object and a file name, built with Builder and used by FileIOUtils, which
 * resolves the name under the app's files directory. Any setter that is never called leaves its
 * field null.
 */
package com.fendatro.sdk.utils;

/**
 * 文件读写描述：要写入的对象和文件名（由 FileIOUtils 使用）
 */
public class FileIODriver {

    private Object object;
    private String fileName;

    private FileIODriver(Builder builder) {
        this.object = builder.object;
        this.fileName = builder.fileName;
    }

    public Object getObject() {
        return object;
    }

    public String getFileName() {
        return fileName;
    }

    public static class Builder {
        private Object object;
        private String fileName;

        public Builder setObject(Object object) {
            this.object = object;
            return this;
        }

        public Builder setFileName(String fileName) {
            this.fileName = fileName;
            return this;
        }

        public FileIODriver build() {
            return new FileIODriver(this);
        }
    }
}
