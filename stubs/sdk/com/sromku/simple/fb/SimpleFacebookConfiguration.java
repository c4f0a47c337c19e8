// Stand-in for Simple Facebook's configuration: holds the app id and namespace.
package com.sromku.simple.fb;

public class SimpleFacebookConfiguration {

    private final String appId;
    private final String namespace;

    private SimpleFacebookConfiguration(Builder builder) {
        this.appId = builder.appId;
        this.namespace = builder.namespace;
    }

    public static class Builder {
        private String appId;
        private String namespace;

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder setNamespace(String namespace) {
            this.namespace = namespace;
            return this;
        }

        public SimpleFacebookConfiguration build() {
            return new SimpleFacebookConfiguration(this);
        }
    }
}
