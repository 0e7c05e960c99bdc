package ru.garrarel.mods.npcmod.trader.server.database;

import com.google.gson.annotations.SerializedName;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * MlkConfig is a class responsible for storing and handling mlk related config.
 */
@Getter
@Setter
@EqualsAndHashCode
@ToString
public class MlkConfig {
    
    /**
     * Serialized names match the field names, so renaming a field in Java keeps the JSON key
     * stable only while this annotation stays.
     */
    @SerializedName("mySqlSettings")
    private MySqlSettings mySqlSettings;

    /**
     * MySqlSettings is a class responsible for storing and handling all
     * database related configurations.
     */
    @Getter
    @Setter
    @EqualsAndHashCode
    @ToString
    public static class MySqlSettings {

        @SerializedName("databaseUrl")
        private String databaseUrl;

        @SerializedName("databaseUser")
        private String databaseUser;

        @SerializedName("databasePassword")
        private String databasePassword;

        /**
         * Concatenated directly into UPDATE statements, so it must be a plain table name.
         */
        @SerializedName("databaseTable")
        private String databaseTable;
    }
}
