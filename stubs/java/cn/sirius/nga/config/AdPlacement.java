/*
 * Stand-in for the reward-ad SDK (cn.sirius.nga), which can't be had here: no ad network is behind it.
 * init and start succeed, a load hands back a ready reward ad, and showing it plays through at once
 * (shown, watched to the end, rewarded, closed); a load and a show answer later on the main thread.
 */
package cn.sirius.nga.config;

/** Where an ad is shown: its code id and orientation. */
public class AdPlacement {
    private final String codeId;

    private AdPlacement(String codeId) {
        this.codeId = codeId;
    }

    public String getCodeId() {
        return codeId;
    }

    public static class Builder {
        private String codeId;

        public Builder setCodeId(String codeId) {
            this.codeId = codeId;
            return this;
        }

        public Builder setOrientation(int orientation) {
            return this;
        }

        public AdPlacement build() {
            return new AdPlacement(codeId);
        }
    }
}
