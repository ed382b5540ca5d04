/*
 * A settings object that can only be made through its Builder. Builder.create takes the Context,
 * the setters fill fields and return the builder for chaining, and build copies every field into a
 * new InitConfig. Unset fields keep the builder defaults: channel 1, agent and site 100000,
 * skipSession true, and a 60-second session time. setSessionTime is the only setter that checks
 * its input. Everything else, including null strings, passes through unchanged.
 */
package com.u2020.sdk.logging;

import android.content.Context;

import com.u2020.sdk.logging.error.InitialException;

import java.util.concurrent.TimeUnit;

public class InitConfig {

    private int appId;
    private String appKey;
    private String appSecret;
    private String domain; //服务器请求地址
    private String platform;
    private int channel;
    private boolean skipSession;
    private long sessionTime;
    /**
     * Only build sets this field, from the builder's final value, so it is always 30.
     */
    @Deprecated
    private long intervalTime;
    private int agent;
    private int site;
    private Logger logger;
    private Context context;

    /**
     * The private constructor means Builder.build is the only way to get an instance.
     */
    private InitConfig() {

    }

    public int getAppId() {

        return appId;
    }

    public String getAppKey() {

        return appKey;
    }

    public String getAppSecret() {

        return appSecret;
    }

    public String getDomain() {

        return domain;
    }

    public String getPlatform() {

        return platform;
    }

    public int getChannel() {

        return channel;
    }

    public boolean skipSession() {

        return skipSession;
    }

    public long getSessionTime() {

        return sessionTime;
    }

    @Deprecated
    public long getIntervalTime() {

        return intervalTime;
    }

    public int getAgent() {

        return agent;
    }

    public int getSite() {

        return site;
    }

    public Logger getLogger() {

        return logger;
    }

    public Context getContext() {

        return context;
    }

    public static class Builder {
        private int appId;
        private String appKey;
        private String appSecret;
        private String domain;
        private String platform;
        /**
         * These defaults apply whenever the matching setter is never called.
         */
        private int channel = 1;
        private int agent = 100000;
        private int site = 100000;
        private boolean skipSession = true;
        /**
         * 60 seconds, the lowest value setSessionTime accepts.
         */
        private long sessionTime = TimeUnit.MINUTES.toSeconds(1);
        /**
         * 30 * 1000 ms becomes 30 seconds. The field is final and has no setter, so every config
         * carries 30.
         */
        private final long intervalTime = TimeUnit.MILLISECONDS.toSeconds(30 * 1000);
        private Logger logger;
        private Context context;

        private Builder(Context context) {

            // The Context is kept as given and reaches InitConfig unchanged through build.
            this.context = context;
        }

        public static Builder create(Context context) {

            return new Builder(context);
        }

        public Builder setAppId(int appId) {

            this.appId = appId;
            return this;
        }

        public Builder setAppKey(String appKey) {

            this.appKey = appKey;
            return this;
        }

        public Builder setAppSecret(String appSecret) {

            this.appSecret = appSecret;
            return this;
        }

        public Builder setDomain(String domain) {

            this.domain = domain;
            return this;
        }

        public Builder setPlatform(String platform) {

            this.platform = platform;
            return this;
        }

        public Builder setChannel(int channel) {

            this.channel = channel;
            return this;
        }

        public Builder setAgent(int agent) {

            this.agent = agent;
            return this;
        }

        public Builder setSite(int site) {

            this.site = site;
            return this;
        }

        public Builder skipSession(boolean skipSession) {

            this.skipSession = skipSession;
            return this;
        }

        public Builder setSessionTime(long sessionTime) {

            // Bounds are in seconds: 60 to 300 inclusive.
            long min = TimeUnit.MINUTES.toSeconds(1);
            long max = TimeUnit.MINUTES.toSeconds(5);

            if (sessionTime < min) {
                // The method declares no throws clause, so InitialException must be unchecked and
                // escapes the builder chain.
                throw new InitialException(sessionTime + " too small(< 1min.)");

            } else if (sessionTime > max) {
                throw new InitialException(sessionTime + " too large(> 5min.)");
            }

            // Rounds down to a whole minute: 150 becomes 120, 299 becomes 240, and 300 stays 300.
            this.sessionTime = (sessionTime / 60) * 60; // 60s 取整
            return this;
        }

        public Builder setLogger(Logger logger) {

            this.logger = logger;
            return this;
        }

        /**
         * Each call makes a fresh object, so setters called after build do not affect configs
         * already built. Nothing here checks for missing appKey, domain or other values.
         */
        public InitConfig build() {

            InitConfig config = new InitConfig();
            config.appId = this.appId;
            config.appKey = this.appKey;
            config.appSecret = this.appSecret;
            config.domain = this.domain;
            config.platform = this.platform;
            config.channel = this.channel;
            config.agent = this.agent;
            config.site = this.site;
            config.skipSession = this.skipSession;
            config.sessionTime = this.sessionTime;
            config.intervalTime = this.intervalTime;
            config.logger = this.logger;
            config.context = this.context;
            return config;
        }
    }

}
