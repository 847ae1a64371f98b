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

-- mod_tags, solvevex, mod_effects, garvanex, pribelix: two users a module, each pair in its own room.
INSERT INTO users (id, username, sso_ticket, credits) VALUES
    (60, 'tina', 'ticket-tina', 0), (61, 'tom', 'ticket-tom', 0), (62, 'bea', 'ticket-bea', 0), (63, 'ben', 'ticket-ben', 0),
    (64, 'effie', 'ticket-effie', 100), (65, 'eric', 'ticket-eric', 0), (66, 'sid', 'ticket-sid', 0),
    (67, 'sam', 'ticket-sam', 0), (68, 'stan', 'ticket-stan', 0);
INSERT INTO rooms (id, owner_id, name, model) VALUES
    (60, 0, 'Tag corner', 'model_a'), (61, 0, 'Badge hall', 'model_a'), (62, 0, 'Effect stage', 'model_a'),
    (63, 0, 'Nap room', 'model_a'), (64, 0, 'Stats desk', 'model_a');
INSERT INTO user_tags (user_id, tag) VALUES (60, 'music'), (60, 'games');
INSERT INTO user_badges (user_id, badge, slot) VALUES (62, 'ADM', 1), (62, 'HC1', 2), (62, 'OLD', 0);
-- effie owns effect 2 (not yet activated) and effect 3 (expired, so dropped at her login).
INSERT INTO user_effects (user_id, effect_id, total_duration, enabled, enabled_at) VALUES
    (64, 2, 3600, 0, NULL), (64, 3, 60, 1, NOW() - INTERVAL 1 HOUR);
-- The "Effect" class gives its buyer an effect instead of an item; class data: effect id,seconds.
INSERT INTO itemdefinitions (id, sprite, sprite_id, behavior, name, class, classdata) VALUES
    (60, 'avatar_effect4', 1060, 'E', 'Torch effect', 'Effect', '4,600');
INSERT INTO catalog_pages (id, parent_id, ordernum, name) VALUES (60, 1, 60, 'Effects');
INSERT INTO catalog_products (id, page_id, ordernum, name, definition_id, cost_credits) VALUES (60, 60, 1, 'Torch effect', 60, 10);
