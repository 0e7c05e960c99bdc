-- Player accounts: MLK wallet (nickname / balance) of the battle pass, marketplace, wipe buyer and
-- trader, reg_date is shown by /stat.
CREATE TABLE IF NOT EXISTS users (
    nickname VARCHAR(64) NOT NULL PRIMARY KEY,
    balance INT NOT NULL DEFAULT 0,
    reg_date TIMESTAMP NULL DEFAULT CURRENT_TIMESTAMP
) DEFAULT CHARSET=utf8mb4;
