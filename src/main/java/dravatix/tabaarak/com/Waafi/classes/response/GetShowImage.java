package dravatix.tabaarak.com.Waafi.classes.response;

import java.util.List;

/**
 * Answer of the banner API: {"d": [{"ImageUrl": Base64 image}, ...]}.
 */
public class GetShowImage {
    private List<Data> d;

    public List<Data> getD() {
        return d;
    }

    public static class Data {
        private String ImageUrl;

        public String getImageUrl() {
            return ImageUrl;
        }
    }
}
