-- ObraRix tables. Every module adds its own below the core's.

CREATE TABLE roles (
    id INT PRIMARY KEY,
    name VARCHAR(50) NOT NULL,
    level INT NOT NULL
);

CREATE TABLE role_rights (
    role_id INT NOT NULL,
    right_name VARCHAR(50) NOT NULL,
    PRIMARY KEY (role_id, right_name)
);

CREATE TABLE users (
    id INT AUTO_INCREMENT PRIMARY KEY,
    username VARCHAR(50) NOT NULL UNIQUE,
    sso_ticket VARCHAR(100),
    role_id INT NOT NULL DEFAULT 1,
    figure VARCHAR(200) NOT NULL DEFAULT '',
    gender CHAR(1) NOT NULL DEFAULT 'M',
    motto VARCHAR(100) NOT NULL DEFAULT '',
    credits INT NOT NULL DEFAULT 0,
    pixels INT NOT NULL DEFAULT 0,
    questpoints INT NOT NULL DEFAULT 0,
    lastonline DATETIME,
    im_blockrequests TINYINT(1) NOT NULL DEFAULT 0
);

CREATE TABLE credit_transactions (
    id INT AUTO_INCREMENT PRIMARY KEY,
    user_id INT NOT NULL,
    amount INT NOT NULL,
    description VARCHAR(200) NOT NULL,
    timestamp DATETIME NOT NULL
);

CREATE TABLE user_actions (
    id INT AUTO_INCREMENT PRIMARY KEY,
    issuer_id INT NOT NULL,
    target_id INT NOT NULL,
    action VARCHAR(50) NOT NULL,
    message TEXT,
    timestamp DATETIME NOT NULL
);

CREATE TABLE user_subscriptions (
    user_id INT NOT NULL,
    type VARCHAR(20) NOT NULL,
    activated_at DATETIME NOT NULL,
    expires_at DATETIME NOT NULL,
    PRIMARY KEY (user_id, type)
);

CREATE TABLE room_models (
    name VARCHAR(50) PRIMARY KEY,
    door_x INT NOT NULL,
    door_y INT NOT NULL,
    door_z FLOAT NOT NULL DEFAULT 0,
    door_rotation TINYINT NOT NULL DEFAULT 2,
    heightmap TEXT NOT NULL
);

CREATE TABLE rooms (
    id INT AUTO_INCREMENT PRIMARY KEY,
    owner_id INT NOT NULL DEFAULT 0,
    name VARCHAR(100) NOT NULL,
    description VARCHAR(200) NOT NULL DEFAULT '',
    model VARCHAR(50) NOT NULL,
    state TINYINT NOT NULL DEFAULT 0,
    users_now INT NOT NULL DEFAULT 0,
    users_max INT NOT NULL DEFAULT 25,
    wallpaper VARCHAR(20) NOT NULL DEFAULT '',
    floor VARCHAR(20) NOT NULL DEFAULT '',
    landscape VARCHAR(20) NOT NULL DEFAULT '',
    rating INT NOT NULL DEFAULT 0,
    allow_walkthrough TINYINT(1) NOT NULL DEFAULT 0
);

CREATE TABLE room_rights (
    room_id INT NOT NULL,
    user_id INT NOT NULL,
    PRIMARY KEY (room_id, user_id)
);

CREATE TABLE itemdefinitions (
    id INT PRIMARY KEY,
    sprite VARCHAR(50) NOT NULL,
    sprite_id INT NOT NULL,
    inventorytype INT NOT NULL DEFAULT 0,
    color VARCHAR(20) NOT NULL DEFAULT '',
    length TINYINT NOT NULL DEFAULT 1,
    width TINYINT NOT NULL DEFAULT 1,
    height FLOAT NOT NULL DEFAULT 0,
    behavior VARCHAR(20) NOT NULL,
    name VARCHAR(100) NOT NULL,
    description VARCHAR(200) NOT NULL DEFAULT '',
    class VARCHAR(50) NOT NULL DEFAULT '',
    classdata VARCHAR(100) NOT NULL DEFAULT ''
);

CREATE TABLE items (
    id INT AUTO_INCREMENT PRIMARY KEY,
    definition_id INT NOT NULL,
    owner_id INT NOT NULL,
    room_id INT NOT NULL DEFAULT 0,
    x INT NOT NULL DEFAULT 0,
    y INT NOT NULL DEFAULT 0,
    z FLOAT NOT NULL DEFAULT 0,
    rotation TINYINT NOT NULL DEFAULT 0,
    wallposition VARCHAR(100),
    customdata TEXT
);

CREATE TABLE catalog_pages (
    id INT PRIMARY KEY,
    parent_id INT NOT NULL DEFAULT -1,
    ordernum INT NOT NULL DEFAULT 0,
    name VARCHAR(100) NOT NULL,
    required_right VARCHAR(50) NOT NULL DEFAULT '',
    enabled TINYINT(1) NOT NULL DEFAULT 1,
    is_category TINYINT(1) NOT NULL DEFAULT 0,
    icon_color INT NOT NULL DEFAULT 0,
    icon_image INT NOT NULL DEFAULT 0,
    layout VARCHAR(50) NOT NULL DEFAULT 'default',
    headline_image VARCHAR(100) NOT NULL DEFAULT '',
    teaser_image VARCHAR(100) NOT NULL DEFAULT '',
    special_image VARCHAR(100) NOT NULL DEFAULT '',
    text1 TEXT,
    text2 TEXT,
    details TEXT,
    teaser_text TEXT
);

CREATE TABLE catalog_products (
    id INT PRIMARY KEY,
    page_id INT NOT NULL,
    ordernum INT NOT NULL DEFAULT 0,
    name VARCHAR(100) NOT NULL,
    definition_id INT NOT NULL,
    amount INT NOT NULL DEFAULT 1,
    cost_credits INT NOT NULL DEFAULT 0,
    cost_pixels INT NOT NULL DEFAULT 0,
    cost_questpoints INT NOT NULL DEFAULT 0
);

-- tortelix: the help tool
CREATE TABLE help_categories (
    id INT PRIMARY KEY,
    name VARCHAR(100) NOT NULL
);

CREATE TABLE help_topics (
    id INT PRIMARY KEY,
    category_id INT NOT NULL,
    title VARCHAR(200) NOT NULL,
    body TEXT NOT NULL,
    important TINYINT(1) NOT NULL DEFAULT 0
);

-- telrivio: one vote (+1 or -1) per user and room
CREATE TABLE room_votes (
    user_id INT NOT NULL,
    room_id INT NOT NULL,
    vote TINYINT NOT NULL,
    PRIMARY KEY (user_id, room_id)
);

-- selviza: buddy relations; a row is a request from user_id to user2_id until accepted.
CREATE TABLE user_imbuddies (
    user_id INT NOT NULL,
    user2_id INT NOT NULL,
    accepted TINYINT(1) NOT NULL DEFAULT 0
);

-- ralritor: what each present box holds
CREATE TABLE item_giftinfo (
    item_id INT PRIMARY KEY,
    product_id INT NOT NULL,
    customdata TEXT
);

-- norsaza: room chat, for the moderators' chat logs
CREATE TABLE chatlog (
    id INT AUTO_INCREMENT PRIMARY KEY,
    user_id INT NOT NULL,
    room_id INT NOT NULL,
    timestamp DATETIME NOT NULL,
    message TEXT NOT NULL,
    INDEX (room_id, timestamp)
);

-- mod_recentrooms: the rooms users entered
CREATE TABLE room_visits (
    id INT AUTO_INCREMENT PRIMARY KEY,
    user_id INT NOT NULL,
    room_id INT NOT NULL,
    timestamp DATETIME NOT NULL,
    INDEX (user_id)
);

-- calrizo: calls for help and bans
CREATE TABLE moderation_tickets (
    id INT AUTO_INCREMENT PRIMARY KEY,
    type INT NOT NULL DEFAULT 0,
    status TINYINT NOT NULL DEFAULT 0,
    priority INT NOT NULL DEFAULT 0,
    message TEXT NOT NULL,
    user_id INT NOT NULL,
    reported_user_id INT NOT NULL DEFAULT 0,
    picker_id INT NOT NULL DEFAULT 0,
    room_id INT NOT NULL DEFAULT 0,
    timestamp DATETIME NOT NULL
);

CREATE TABLE moderation_bans (
    id INT AUTO_INCREMENT PRIMARY KEY,
    user_id INT NOT NULL DEFAULT 0,
    ip VARCHAR(45),
    reason VARCHAR(200) NOT NULL,
    issuer_id INT NOT NULL,
    expires_at DATETIME NOT NULL
);

-- mod_tags, solvevex, mod_effects
CREATE TABLE user_tags (
    user_id INT NOT NULL,
    tag VARCHAR(30) NOT NULL
);

CREATE TABLE user_badges (
    user_id INT NOT NULL,
    badge VARCHAR(20) NOT NULL,
    slot TINYINT NOT NULL DEFAULT 0
);

CREATE TABLE user_effects (
    user_id INT NOT NULL,
    effect_id INT NOT NULL,
    total_duration INT NOT NULL,
    enabled TINYINT(1) NOT NULL DEFAULT 0,
    enabled_at DATETIME
);
