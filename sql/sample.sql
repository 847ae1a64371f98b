-- The plainest data with which every job can be tried. Log in with a user's sso_ticket.

INSERT INTO roles (id, name, level) VALUES (1, 'user', 1), (2, 'moderator', 5), (3, 'administrator', 7);
INSERT INTO role_rights (role_id, right_name) VALUES
    (1, 'default'), (2, 'fuse_mod'), (2, 'fuse_guide'), (3, 'is_any_room_owner'), (3, 'fuse_admin');

INSERT INTO users (id, username, sso_ticket, role_id, figure, motto, credits, pixels) VALUES
    (1, 'admin', 'ticket-admin', 3, 'hd-180-1.ch-210-66', 'I run this place', 5000, 500),
    (2, 'mod', 'ticket-mod', 2, 'hd-180-2.ch-210-62', 'Ask me for help', 500, 50),
    (3, 'alice', 'ticket-alice', 1, 'hd-600-1.ch-630-62', 'Hello!', 1000, 100),
    (4, 'bob', 'ticket-bob', 1, 'hd-180-3.ch-215-66', 'Hi there', 100, 10),
    (5, 'carol', 'ticket-carol', 1, 'hd-600-3.ch-635-70', '', 20, 0),
    (6, 'dave', 'ticket-dave', 1, 'hd-180-4.ch-210-70', '', 0, 0);

INSERT INTO user_subscriptions (user_id, type, activated_at, expires_at) VALUES
    (3, 'CLUB', NOW(), NOW() + INTERVAL 70 DAY);

-- 6 x 6 tiles with a raised corner; the door is at 0,2.
INSERT INTO room_models (name, door_x, door_y, door_z, door_rotation, heightmap) VALUES
    ('model_a', 0, 2, 0, 2, 'xxxxxx|x00000|000000|x00000|x00011|x00011');

INSERT INTO rooms (id, owner_id, name, description, model, state) VALUES
    (1, 0, 'Lobby', 'A public room', 'model_a', 0),
    (2, 3, 'Alice''s room', 'Come in', 'model_a', 0),
    (3, 4, 'Bob''s doorbell room', 'Ring first', 'model_a', 1);

INSERT INTO room_rights (room_id, user_id) VALUES (3, 5);

-- Behaviour flags: S floor, I wall, C sit, B lay, O stand on, H stack on, X trigger.
INSERT INTO itemdefinitions (id, sprite, sprite_id, length, width, height, behavior, name, class, classdata) VALUES
    (1, 'chair_plasto', 1001, 1, 1, 1.0, 'SC', 'Plastic chair', '', ''),
    (2, 'bed_polyfon', 1002, 2, 1, 1.0, 'SB', 'Double bed', '', ''),
    (3, 'table_plasto', 1003, 1, 1, 1.0, 'SH', 'Stackable table', '', ''),
    (4, 'poster', 1004, 1, 1, 0, 'I', 'Poster', '', ''),
    (188, 'present_gen', 1188, 1, 1, 1.0, 'SX', 'Present', '', '');

INSERT INTO catalog_pages (id, parent_id, ordernum, name, required_right, is_category) VALUES
    (1, -1, 1, 'Furniture', '', 1),
    (2, 1, 1, 'Plastic', '', 0),
    (3, 1, 2, 'Staff only', 'fuse_mod', 0);

INSERT INTO catalog_products (id, page_id, ordernum, name, definition_id, amount, cost_credits, cost_pixels) VALUES
    (1, 2, 1, 'Plastic chair', 1, 1, 3, 0),
    (2, 2, 2, 'Double bed', 2, 1, 50, 10),
    (3, 2, 3, 'Stackable table', 3, 2, 5, 0),
    (4, 2, 4, 'Poster', 4, 1, 2, 0),
    (5, 3, 1, 'Staff chair', 1, 1, 1, 0);

INSERT INTO items (id, definition_id, owner_id, room_id, x, y, z, rotation, wallposition, customdata) VALUES
    (1, 1, 3, 0, 0, 0, 0, 0, NULL, ''),
    (2, 3, 3, 0, 0, 0, 0, 0, NULL, ''),
    (3, 4, 3, 0, 0, 0, 0, 0, NULL, ''),
    (4, 1, 3, 2, 3, 3, 0, 2, NULL, ''),
    (5, 2, 3, 2, 4, 1, 0, 2, NULL, '');

-- calrizo, norsaza, mod_recentrooms, melbevik: moderators calmod and calmod2, users, their rooms, an open call for help
INSERT INTO users (id, username, sso_ticket, role_id) VALUES
    (10, 'calmod', 'ticket-calmod', 2), (11, 'calmod2', 'ticket-calmod2', 2), (12, 'calla', 'ticket-calla', 1),
    (13, 'calbo', 'ticket-calbo', 1), (14, 'calcy', 'ticket-calcy', 1), (15, 'calnor', 'ticket-calnor', 1),
    (16, 'calrec', 'ticket-calrec', 1), (17, 'calevo', 'ticket-calevo', 1), (18, 'calevi', 'ticket-calevi', 1);
INSERT INTO rooms (id, owner_id, name, model) VALUES
    (10, 12, 'Calla''s room', 'model_a'), (11, 14, 'Calcy''s room', 'model_a'), (15, 15, 'Chat room', 'model_a'),
    (16, 0, 'Visit lounge', 'model_a'), (17, 17, 'Event room', 'model_a'), (18, 0, 'Quiet corner', 'model_a');
INSERT INTO moderation_tickets (id, type, message, user_id, reported_user_id, room_id, timestamp) VALUES
    (1, 1, 'Someone is spamming', 13, 12, 10, NOW());
