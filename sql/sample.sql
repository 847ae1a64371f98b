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
    (6, 'dave', 'ticket-dave', 1, 'hd-180-4.ch-210-70', '', 0, 0),
    (7, 'erin', 'ticket-erin', 1, 'hd-600-4.ch-630-70', '', 100, 20);

INSERT INTO user_subscriptions (user_id, type, activated_at, expires_at) VALUES
    (3, 'CLUB', NOW(), NOW() + INTERVAL 70 DAY);

-- 6 x 6 tiles with a raised corner; the door is at 0,2.
INSERT INTO room_models (name, door_x, door_y, door_z, door_rotation, heightmap) VALUES
    ('model_a', 0, 2, 0, 2, 'xxxxxx|x00000|000000|x00000|x00011|x00011');

INSERT INTO rooms (id, owner_id, name, description, model, state) VALUES
    (1, 0, 'Lobby', 'A public room', 'model_a', 0),
    (2, 3, 'Alice''s room', 'Come in', 'model_a', 0),
    (3, 4, 'Bob''s doorbell room', 'Ring first', 'model_a', 1),
    (4, 7, 'Erin''s room', '', 'model_a', 0),
    (5, 5, 'Carol''s room', '', 'model_a', 0);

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
    (5, 2, 3, 2, 4, 1, 0, 2, NULL, ''),
    (6, 1, 7, 0, 0, 0, 0, 0, NULL, ''),
    (7, 3, 7, 0, 0, 0, 0, 0, NULL, ''),
    (8, 4, 7, 0, 0, 0, 0, 0, NULL, ''),
    (9, 3, 5, 5, 1, 1, 0, 0, NULL, '');

-- tortelix and telrivio: gus is a guide; rita owns rooms 30 and 31.
INSERT INTO users (id, username, sso_ticket, role_id) VALUES
    (30, 'rita', 'ticket-rita', 1), (31, 'vic', 'ticket-vic', 1), (32, 'otto', 'ticket-otto', 1),
    (33, 'hana', 'ticket-hana', 1), (34, 'gus', 'ticket-gus', 2);

INSERT INTO rooms (id, owner_id, name, model) VALUES (30, 30, 'Rita''s room', 'model_a'), (31, 30, 'Rita''s den', 'model_a');

INSERT INTO help_categories (id, name) VALUES (1, 'Getting started'), (2, 'Safety');

INSERT INTO help_topics (id, category_id, title, body, important) VALUES
    (1, 1, 'How do I walk?', 'Click a tile.', 1),
    (2, 1, 'How do I buy furniture?', 'Open the catalog.', 0),
    (3, 2, 'Someone is rude', 'Summon a guide. Never tell your password.', 1);
-- selviza: selma's buddies are selmo and selna, selvo asks her; selja blocks requests.
INSERT INTO users (id, username, sso_ticket, lastonline, im_blockrequests) VALUES
    (20, 'selma', 'ticket-selma', NOW(), 0), (21, 'selmo', 'ticket-selmo', NOW(), 0),
    (22, 'selna', 'ticket-selna', NOW(), 0), (23, 'selvo', 'ticket-selvo', NOW(), 0),
    (24, 'selja', 'ticket-selja', NOW(), 1), (25, 'selpa', 'ticket-selpa', NOW(), 0),
    (26, 'selpo', 'ticket-selpo', NOW(), 0), (27, 'selka', 'ticket-selka', NOW(), 0),
    (28, 'selko', 'ticket-selko', NOW(), 0);
INSERT INTO user_imbuddies (user_id, user2_id, accepted) VALUES (21, 20, 1), (20, 22, 1), (23, 20, 0), (27, 28, 1);
INSERT INTO rooms (id, owner_id, name, model) VALUES (20, 21, 'Selmo''s room', 'model_a'), (21, 28, 'Selko''s room', 'model_a');
-- evteza, welrifen, ralritor: dimmer, post-it, gifts (product 43, a rug, is not giftable)
INSERT INTO users (id, username, sso_ticket, credits) VALUES
    (40, 'evy', 'ticket-evy', 100), (41, 'eve', 'ticket-eve', 0), (42, 'wendy', 'ticket-wendy', 100),
    (43, 'walt', 'ticket-walt', 0), (44, 'rolf', 'ticket-rolf', 100), (45, 'rina', 'ticket-rina', 0);
INSERT INTO rooms (id, owner_id, name, model) VALUES
    (40, 40, 'Evy''s room', 'model_a'), (41, 42, 'Wendy''s room', 'model_a'), (42, 45, 'Rita''s room', 'model_a'),
    (43, 40, 'Evy''s den', 'model_a'), (44, 42, 'Wendy''s board', 'model_a');
INSERT INTO itemdefinitions (id, sprite, sprite_id, height, behavior, name, class) VALUES
    (40, 'roomdimmer', 1040, 0, 'I', 'Room dimmer', 'RoomDimmer'), (41, 'post.it', 1041, 0, 'I', 'Post-it', 'PostIt'),
    (42, 'plant', 1042, 1.0, 'S', 'Plant', ''), (43, 'rug', 1043, 0.1, 'SO', 'Rug', '');
INSERT INTO catalog_pages (id, parent_id, ordernum, name) VALUES (40, 1, 40, 'Gadgets');
INSERT INTO catalog_products (id, page_id, ordernum, name, definition_id, amount, cost_credits) VALUES
    (40, 40, 1, 'Room dimmer', 40, 1, 20), (41, 40, 2, 'Post-it', 41, 1, 1),
    (42, 40, 3, 'Plant', 42, 1, 5), (43, 40, 4, 'Rug', 43, 1, 3);
INSERT INTO items (id, definition_id, owner_id, room_id, wallposition, customdata) VALUES
    (400, 40, 40, 43, ':w=0,2 l=10,10 r', '1,1,1,#000000,255 1,#000000,255;1,#000000,255;1,#000000,255'),
    (401, 41, 42, 44, ':w=0,3 l=10,10 r', 'FFFF33 hello');
-- brilevel, elrara, garneno, lanrodor, quanovio: decorations, teleporters, switch, gate, die, bottle
INSERT INTO users (id, username, sso_ticket, credits) VALUES
    (50, 'iris', 'ticket-iris', 1000), (51, 'ivan', 'ticket-ivan', 0);
INSERT INTO rooms (id, owner_id, name, model) VALUES
    (50, 50, 'Decor', 'model_a'), (51, 50, 'Teleports', 'model_a'), (52, 50, 'Gate', 'model_a'), (53, 50, 'Games', 'model_a');
INSERT INTO itemdefinitions (id, sprite, sprite_id, height, behavior, name, class, classdata) VALUES
    (50, 'wallpaper', 1050, 0, 'I', 'Wallpaper', 'Decoration', 'wallpaper'),
    (51, 'floor', 1051, 0, 'I', 'Floor', 'Decoration', 'floor'),
    (52, 'landscape', 1052, 0, 'I', 'Landscape', 'Decoration', 'landscape'),
    (53, 'teleport_door', 1053, 0, 'SX', 'Teleporter', 'Teleporter', ''),
    (54, 'lamp_switch', 1054, 1.0, 'SX', 'Lamp', 'SwitchState', '3'),
    (55, 'gate', 1055, 1.0, 'SX', 'Gate', 'Gate', '2'),
    (56, 'dice', 1056, 1.0, 'SX', 'Die', 'Dice', ''),
    (57, 'bottle', 1057, 0.5, 'SX', 'Bottle', 'SpinningBottle', '');
INSERT INTO catalog_pages (id, parent_id, ordernum, name) VALUES (50, 1, 3, 'Fun and decor');
INSERT INTO catalog_products (id, page_id, ordernum, name, definition_id, cost_credits) VALUES
    (50, 50, 1, 'Wallpaper', 50, 3), (51, 50, 2, 'Floor', 51, 3), (52, 50, 3, 'Landscape', 52, 3),
    (53, 50, 4, 'Teleporters', 53, 10), (54, 50, 5, 'Lamp', 54, 3), (55, 50, 6, 'Gate', 55, 3),
    (56, 50, 7, 'Die', 56, 3), (57, 50, 8, 'Bottle', 57, 3);
INSERT INTO items (id, definition_id, owner_id, room_id, x, y, rotation, customdata) VALUES
    (500, 50, 51, 0, 0, 0, 0, '7'), (501, 53, 50, 51, 4, 1, 4, '502'), (502, 53, 50, 0, 0, 0, 0, '501'),
    (503, 55, 50, 52, 3, 2, 0, '0'), (504, 54, 50, 53, 4, 1, 0, '0'), (505, 56, 50, 53, 1, 1, 0, '0'),
    (506, 57, 50, 53, 1, 3, 0, '0');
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
