/*
 * Nested as result.isLatestVersion plus result.version, which carries whether the update is
 * forced, its HTML notes and the download URL.
 */
package com.lanbevel.bjser.entity;

/** Answer of the update check. */
public class VersionUpdateBean extends BaseDataBean {
    /**
     * Null when the answer has no result.
     */
    private ResultBean result;

    public ResultBean getResult() { return result; }
    public void setResult(ResultBean result) { this.result = result; }

    public static class ResultBean {
        /**
         * The doubled "IsIs" in the getter and setter comes from the field name already starting
         * with is.
         */
        private boolean isLatestVersion;
        private VersionBean version;

        public boolean isIsLatestVersion() { return isLatestVersion; }
        public void setIsLatestVersion(boolean isLatestVersion) { this.isLatestVersion = isLatestVersion; }
        public VersionBean getVersion() { return version; }
        public void setVersion(VersionBean version) { this.version = version; }

        public static class VersionBean {
            /** The update must be taken. */
            private boolean lastForce;
            /** HTML. */
            private String upgradeInfo;
            /**
             * Where the new package is fetched from; null if the server leaves it out.
             */
            private String updateUrl;

            public boolean isLastForce() { return lastForce; }
            public void setLastForce(boolean lastForce) { this.lastForce = lastForce; }
            public String getUpgradeInfo() { return upgradeInfo; }
            public void setUpgradeInfo(String upgradeInfo) { this.upgradeInfo = upgradeInfo; }
            public String getUpdateUrl() { return updateUrl; }
            public void setUpdateUrl(String updateUrl) { this.updateUrl = updateUrl; }
        }
    }
}
