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
