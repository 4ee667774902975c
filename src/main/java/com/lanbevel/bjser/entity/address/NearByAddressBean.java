/*
 * Nested as result.results, each row with name, address, city and a lat/lng location; any level is
 * null if the server leaves it out.
 */
package com.lanbevel.bjser.entity.address;

import com.lanbevel.bjser.entity.BaseDataBean;
import java.util.List;

/** Places near a point or matching a keyword. */
public class NearByAddressBean extends BaseDataBean {
    /**
     * Null when the answer has no result, so reading results needs a null check first.
     */
    private ResultBean result;

    public ResultBean getResult() { return result; }
    public void setResult(ResultBean result) { this.result = result; }

    public static class ResultBean {
        private List<ResultsBean> results;

        public List<ResultsBean> getResults() { return results; }
        public void setResults(List<ResultsBean> results) { this.results = results; }

        public static class ResultsBean {
            private String name;
            private String address;
            private String city;
            /**
             * A separate object, so a row without it has a null location rather than 0, 0.
             */
            private LocationBean location;

            public String getName() { return name; }
            public void setName(String name) { this.name = name; }
            public String getAddress() { return address; }
            public void setAddress(String address) { this.address = address; }
            public String getCity() { return city; }
            public void setCity(String city) { this.city = city; }
            public LocationBean getLocation() { return location; }
            public void setLocation(LocationBean location) { this.location = location; }

            public static class LocationBean {
                /**
                 * Primitive doubles, so missing values read as 0.0.
                 */
                private double lat;
                private double lng;

                public double getLat() { return lat; }
                public void setLat(double lat) { this.lat = lat; }
                public double getLng() { return lng; }
                public void setLng(double lng) { this.lng = lng; }
            }
        }
    }
}
