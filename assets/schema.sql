-- Database schema and the player's starting progress. Run once when roombreak.db is created,
-- before content.sql; statements end with ';' at line end.

-- content tables (rows in content.sql)
CREATE TABLE stage (episode INTEGER, stage INTEGER, start_room INTEGER, start_event INTEGER, default_sound INTEGER,
	rank_s INTEGER, rank_a INTEGER, rank_b INTEGER, rank_c INTEGER);
CREATE TABLE room (room_key INTEGER PRIMARY KEY, episode INTEGER, stage INTEGER, max_layer INTEGER, image_name TEXT);
CREATE TABLE obj (object_key INTEGER PRIMARY KEY, episode INTEGER, stage INTEGER, name TEXT, room_key INTEGER,
	layer INTEGER, layer_key INTEGER, type INTEGER, active INTEGER, disappear INTEGER, shinee INTEGER);
CREATE TABLE obj_area (object_key INTEGER, x INTEGER, y INTEGER, w INTEGER, h INTEGER);
CREATE TABLE obj_state (state_key INTEGER PRIMARY KEY, object_key INTEGER, name TEXT, is_basic INTEGER, image_name TEXT,
	image_x INTEGER, image_y INTEGER, hands_event INTEGER, search_event INTEGER, foots_event INTEGER);
CREATE TABLE state_item_event (state_key INTEGER, used_item INTEGER, event_id INTEGER);
CREATE TABLE event (event_id INTEGER, seq INTEGER, is_link INTEGER, code TEXT);
CREATE TABLE item (item_num INTEGER PRIMARY KEY, image_name TEXT, name_kor TEXT, name_eng TEXT, name_jap TEXT,
	desc_kor TEXT, desc_eng TEXT, desc_jap TEXT, is_use INTEGER, is_combine INTEGER, is_consume INTEGER,
	is_separate INTEGER, inner_inven INTEGER);
CREATE TABLE item_use (item_num INTEGER, object_key INTEGER, state_key INTEGER);
CREATE TABLE item_combine (item_num INTEGER, other_item INTEGER, result_item INTEGER);
CREATE TABLE item_separate (item_num INTEGER, item1 INTEGER, item2 INTEGER);
CREATE TABLE scene (scene_key INTEGER PRIMARY KEY, episode INTEGER, stage INTEGER, exist_charactor INTEGER);
CREATE TABLE scene_dialog (scene_key INTEGER, sequence INTEGER, dialog_kor TEXT, dialog_eng TEXT, dialog_jap TEXT,
	bg_sound TEXT, effect_sound TEXT, view_char INTEGER, shake INTEGER, vibrator INTEGER);
CREATE TABLE cond (cond_id INTEGER PRIMARY KEY, episode INTEGER, stage INTEGER, is_continue INTEGER, event_id INTEGER);
CREATE TABLE cond_state (cond_id INTEGER, object_key INTEGER, state_key INTEGER);
CREATE TABLE direction (dir_id INTEGER PRIMARY KEY, is_change_object INTEGER, object_key INTEGER, state_key INTEGER);
CREATE TABLE detail_view (detail_id INTEGER PRIMARY KEY, type INTEGER, name TEXT, image_name TEXT, is_result INTEGER);
CREATE TABLE sound (sound_id INTEGER PRIMARY KEY, file_name TEXT);
CREATE TABLE particle (particle_id INTEGER PRIMARY KEY, file_name TEXT);

-- progress tables
CREATE TABLE config (id INTEGER PRIMARY KEY, is_on INTEGER);
CREATE TABLE setting (id INTEGER PRIMARY KEY, text_speed INTEGER, language INTEGER, review INTEGER, first_game INTEGER);
CREATE TABLE ability (idx INTEGER PRIMARY KEY, count INTEGER);
CREATE TABLE achievement (id INTEGER PRIMARY KEY, achieved INTEGER, point INTEGER);
CREATE TABLE episode_slot (slot INTEGER PRIMARY KEY, opened INTEGER);
CREATE TABLE episode (episode INTEGER PRIMARY KEY, intro_opened INTEGER, ending_opened INTEGER);
CREATE TABLE stage_progress (episode INTEGER, stage INTEGER, opened INTEGER, best_rank TEXT, gold_key INTEGER,
	PRIMARY KEY (episode, stage));

-- starting progress: effect sound, bgm and vibrator on
INSERT INTO config (id, is_on) VALUES (0, 1), (1, 1), (2, 1);
-- language 0 = not chosen yet (Main picks one on first start)
INSERT INTO setting (id, text_speed, language, review, first_game) VALUES (1, 1, 0, 0, 0);
-- eyes, insight, hands, foots: none until bought or rewarded
INSERT INTO ability (idx, count) VALUES (0, 0), (1, 0), (2, 0), (3, 0);
INSERT INTO achievement (id, achieved, point) VALUES
	(1, 0, 50), (2, 0, 50), (3, 0, 50), (4, 0, 50), (5, 0, 50),
	(6, 0, 10), (7, 0, 10), (8, 0, 20), (9, 0, 30), (10, 0, 40),
	(11, 0, 50), (12, 0, 10), (13, 0, 20), (14, 0, 30), (15, 0, 50),
	(16, 0, 20), (17, 0, 20), (18, 0, 20), (19, 0, 20), (20, 0, 20),
	(21, 0, 20), (22, 0, 20), (23, 0, 20), (24, 0, 20), (25, 0, 20),
	(26, 0, 20), (27, 0, 20), (28, 0, 20), (29, 0, 20), (30, 0, 20);
-- slots 0 (episode 0), 2 (episode 6) and 4 (episode 3) start open: no stage clear opens slots 2 and 4
INSERT INTO episode_slot (slot, opened) VALUES (0, 1), (1, 0), (2, 1), (3, 0), (4, 1), (5, 0), (6, 0);
INSERT INTO episode (episode, intro_opened, ending_opened) VALUES
	(0, 0, 0), (1, 0, 0), (2, 0, 0), (3, 0, 0), (4, 0, 0), (5, 0, 0), (6, 0, 0);
-- stage 1 of every episode is open; a clear opens the next stage
INSERT INTO stage_progress (episode, stage, opened, best_rank, gold_key) VALUES
	(0, 1, 1, NULL, 0), (0, 2, 0, NULL, 0), (0, 3, 0, NULL, 0), (0, 4, 0, NULL, 0), (0, 5, 0, NULL, 0),
	(1, 1, 1, NULL, 0), (1, 2, 0, NULL, 0), (1, 3, 0, NULL, 0), (1, 4, 0, NULL, 0), (1, 5, 0, NULL, 0),
	(2, 1, 1, NULL, 0), (2, 2, 0, NULL, 0), (2, 3, 0, NULL, 0), (2, 4, 0, NULL, 0), (2, 5, 0, NULL, 0),
	(3, 1, 1, NULL, 0), (3, 2, 0, NULL, 0), (3, 3, 0, NULL, 0), (3, 4, 0, NULL, 0), (3, 5, 0, NULL, 0),
	(4, 1, 1, NULL, 0), (4, 2, 0, NULL, 0), (4, 3, 0, NULL, 0), (4, 4, 0, NULL, 0), (4, 5, 0, NULL, 0),
	(5, 1, 1, NULL, 0), (5, 2, 0, NULL, 0), (5, 3, 0, NULL, 0), (5, 4, 0, NULL, 0), (5, 5, 0, NULL, 0),
	(6, 1, 1, NULL, 0), (6, 2, 0, NULL, 0), (6, 3, 0, NULL, 0), (6, 4, 0, NULL, 0), (6, 5, 0, NULL, 0);
