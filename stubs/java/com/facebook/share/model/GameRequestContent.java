// Stand-in for Facebook's GameRequestContent (not available): a game invite's title and message.
package com.facebook.share.model;

public class GameRequestContent {
    private final String title;
    private final String message;

    private GameRequestContent(Builder b) {
        title = b.title;
        message = b.message;
    }

    @Override
    public String toString() {
        return title + ": " + message;
    }

    /**
     * Only title and message; the SDK builder also sets recipients and data.
     */
    public static class Builder {
        private String title;
        private String message;

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public GameRequestContent build() {
            return new GameRequestContent(this);
        }
    }
}
