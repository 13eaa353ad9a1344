/*
 * Holds the game settings: orientation, game ID and game name. The constructor is private, so
 * instances come only from the nested Builder. The Builder reads orientation and game name from an
 * IParameterProvider and the game ID from custom data, with defaults for each. The chained setters
 * all return the same instance.
 */
package com.galsavan.android.fusion.platform;

import android.text.TextUtils;

import com.galsavan.android.fusion.open.iface.IParameterProvider;

import java.util.Map;

/**
 * 配置
 *
 */
public class TanLanConfiguration {

    private static final String CONFIGURATION_GAME_NAME = "game_name";
    private static final String CONFIGURATION_ORIENTATION = "orientation";


    /**
     * Defaults to landscape, and Builder.create sets all three fields anyway.
     */
    private boolean mIsLandscape = true;
    private String mGameId = "";
    private String mGameName;

    private TanLanConfiguration() {

    }

    public String getGameId() {
        return mGameId;
    }

    public String getGameName() {
        return mGameName;
    }

    public boolean isLandscape() {
        return mIsLandscape;
    }

    public TanLanConfiguration setGameId(String gameId) {
        this.mGameId = gameId;
        return this;
    }

    public TanLanConfiguration setGameName(String gameName) {
        this.mGameName = gameName;
        return this;
    }

    public TanLanConfiguration setOrientation(boolean landscape) {
        this.mIsLandscape = landscape;
        return this;
    }

    public static class Builder {

        public Builder() {
        }

        public TanLanConfiguration create(IParameterProvider parameterProvider, Map<String, String> customData) {
            String orientation = parameterProvider.getString(
                    2,
                    CONFIGURATION_ORIENTATION,
                    "Landscape");

            // Any value other than PORTRAIT, in any letter case, counts as landscape. So
            // "portrait" gives false, while "Landscape" or "upright" gives true.
            boolean isLandscape = !"PORTRAIT".equalsIgnoreCase(orientation);
            String gameID = "459";

            if (customData != null && customData.containsKey("GameID")) {
                gameID = customData.get("GameID");
                // A value of "  " trims to empty and falls back to 459, the same ID used when the
                // key is absent.
                gameID = gameID.trim(); // 去掉空格
                if (TextUtils.isEmpty(gameID)) {
                    gameID = "459";
                }
            }

            TanLanConfiguration configuration = new TanLanConfiguration();
            configuration
                    .setOrientation(isLandscape)
                    .setGameId(gameID)
                    .setGameName(parameterProvider.getString(2, CONFIGURATION_GAME_NAME, ""));

            return configuration;
        }
    }

}
