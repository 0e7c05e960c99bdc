-- ShadowVerify: codes issued by /verify (read by the Telegram bot) and players the bot has verified.
CREATE TABLE IF NOT EXISTS verifymod_codes (
    username VARCHAR(64) NOT NULL PRIMARY KEY,
    vcode VARCHAR(32) NOT NULL
) DEFAULT CHARSET=utf8mb4;
CREATE TABLE IF NOT EXISTS verifymod_users (
    username VARCHAR(64) NOT NULL PRIMARY KEY
) DEFAULT CHARSET=utf8mb4;
