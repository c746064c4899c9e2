package com.branofen.Direction;

public interface Direction 
{
	/**
	 에피소드 번호와 씬넘버를 넣자...
	 Direction(에피소드번호 : 스테이지 : 순번) 
	 */
	
	String	DIR_EP1_BLIND_0			= "__DIR_EP1_BLIND_0__",
			DIR_EP1_BLIND_1			= "__DIR_EP1_BLIND_1__",
			DIR_EP1_BLIND_2			= "__DIR_EP1_BLIND_2__",
			DIR_EP1_BLIND_3			= "__DIR_EP1_BLIND_3__",
			DIR_EP1_BLIND_ARREST	= "__DIR_EP1_BLIND_ARREST__",
			DIR_EP1_BLIND_BLOOD		= "__DIR_EP1_BLIND_BLOOD__",
			DIR_EP1_BLIND_ERASE		= "__DIR_EP1_BLIND_ERASE__",
			DIR_EP1_BLIND_GOAWAY	= "__DIR_EP1_BLIND_GOAWAY__",
			DIR_EP1_BLIND_LIE		= "__DIR_EP1_BLIND_LIE__",
			DIR_EP1_BLIND_ROOF		= "__DIR_EP1_BLIND_ROOF__",
			DIR_EP1_BLIND_YOU		= "__DIR_EP1_BLIND_YOU__",
			DIR_EP1_FIRE			= "__DIR_EP1_FIRE__",
			DIR_EP2_BEAM			= "__DIR_EP2_BEAM__",
			DIR_EP3_FAN				= "__DIR_EP3_FAN__",
			DIR_EP3_MUSIC_BOX		= "__DIR_EP3_MUSIC_BOX__",
			DIR_EP3_RAIN			= "__DIR_EP3_RAIN__",
			DIR_EP3_SHINEE			= "__DIR_EP3_SHINEE__",
			DIR_EP3_TV				= "__DIR_EP3_TV__",
			DIR_EP3_WATER			= "__DIR_EP3_WATER__",
			DIR_EP4_EYES_LIGHT		= "__DIR_EP4_EYES_LIGHT__",
			DIR_EP4_EYES_NUMBER		= "__DIR_EP4_EYES_NUMBER__",
			DIR_EP4_FLOOR			= "__DIR_EP4_FLOOR__",
			DIR_EP4_GATE_ALIEN		= "__DIR_EP4_GATE_ALIEN__",
			DIR_EP4_GATE_ALPHABET	= "__DIR_EP4_GATE_ALPHABET__",
			DIR_EP4_GATE_CRYSTAL	= "__DIR_EP4_GATE_CRYSTAL__",
			DIR_EP4_GATE_EARTH		= "__DIR_EP4_GATE_EARTH__",
			DIR_EP4_GATE_ON			= "__DIR_EP4_GATE_ON__",
			DIR_EP4_GATE_PANDANT	= "__DIR_EP4_GATE_PANDANT__",
			DIR_EP4_GATE_POWER_1	= "__DIR_EP4_GATE_POWER_1__",
			DIR_EP4_GATE_POWER_2	= "__DIR_EP4_GATE_POWER_2__",
			DIR_EP4_GATE_POWER_3	= "__DIR_EP4_GATE_POWER_3__",
			DIR_EP4_GATE_POWER_4	= "__DIR_EP4_GATE_POWER_4__",
			DIR_EP4_GATE_POWER_5	= "__DIR_EP4_GATE_POWER_5__",
			DIR_EP4_GATE_SNAKE_HEAD	= "__DIR_EP4_GATE_SNAKE_HEAD__",
			DIR_EP4_GEAR_LEFT_BG	= "__DIR_EP4_GEAR_LEFT_BG__",
			DIR_EP4_GEAR_RIGHT_BG	= "__DIR_EP4_GEAR_RIGHT_BG__",
			DIR_EP4_HOLOGRAM		= "__DIR_EP4_HOLOGRAM__",
			DIR_EP4_LEFT_EYES		= "__DIR_EP4_LEFT_EYES__",
			DIR_EP4_MARK			= "__DIR_EP4_MARK__",
			DIR_EP4_PENDANT			= "__DIR_EP4_PENDANT__",
			DIR_EP4_TORCH_LIGHT		= "__DIR_EP4_TORCH_LIGHT__";
	
	/**
	 * Numeric direction ids share one int space and are not in order; every value must stay
	 * unique, so check the whole list before adding one.
	 */
	int e1s1_blind 	 		= 13,//BG2 bombarea1에 문이 생김
		e1s2_blind	 	 	= 14,//BG2 bombarea1에 문이 생김
		e1s3_left_blind		= 51,//BG2 bombarea2에 문이 생김
		e1s3_right_blind	= 50,//BG2 bombarea3에 문이 생김
		e1s4_blind       	= 52,//BG2 bombarea4에 문이 생김
		e2s2_beam_on		= 1,
		e2s2_beam_off		= 2,
		e2s2_blind_open		= 3,//BG2 bombarea 파괴
		e2s2_blind_close	= 4,//블라인드 내려오게
		e2s3_dynamite_explosion = 5,//다이너마이스 터져서 하단의 관문이 열림
		e2s5_blind_up 		= 11,//횃대 2개 생성
		e3s1_tv_on	 		= 55,//티비 화면이 켜짐.
		e3s1_tv_off         = 56,//티비 화면이 꺼짐.
		e3s2_fan_on       	= 57,//선풍기 회전
		e3s2_rain         	= 59,//창문 비 내림
		e3s2_tv_on		  	= 60,//티비 및 화면이 켜짐.(표리 계열)
		e3s2_tv_off 		= 61,//티비 및 화면이 껐다가 켜진후 꺼짐.(표리 계열)
		e3s3_fan_on       	= 62,//선풍기 회전
		e3s3_rain         	= 63,//비내리게
		e3s3_tv_on 		  	= 64,//티비 화면이 켜짐.
		e3s3_music_box_on 	= 65,//유성오르골 켜짐.
		e3s3_tv_off       	= 66,//티비 꺼짐.
		e3s4_rain_night   	= 67,//바깥에 비가 내림.
		e3s4_tv_red_on    	= 68,//티비에서 쏟아지는 사이드 붉은 색 신호 켜짐.
		e3s4_tv_red_off   	= 69,//붉은 신호 끔.
		e3s5_rain_night     = 70,
		e4s1_pendant_on   	= 71,//문양의 펜던트가 T형 홀에 꽂힘.
		e4s1_pendant_off    = 72,//펜던트 빠짐.
		e4s2_open_door      = 73,//다이얼식 엘리베이터 열림.
		e4s2_eyes_light     = 24,//왼쪽 눈에서 빛이 나옴.
		e4s2_eyes_light_off = 25,//왼쪽 눈 빛 나오는거 끔.
		e4s2_left_eyes_light= 26,//눈에서 나온 빛이 좌하단 도착
		e4s2_hologram_off	= 23,
		e4s3_move_room_bg   = 22,//다른 방이 hide 됨.
		e4s3_move_planet 	= 9,//행성 움직임.
		e4s3_open_door   	= 80,//3D 맵 표시
		e4s3_circle_light	= 10,
		e4s4_gear_on		= 20,//기어 작동
		e4s4_open_door		= 21,
		e4s5_torch_light_on	= 27,
		e4s5_gate_on		= 28,//톱니바퀴가 돌면서 세덤이 열림.
		e4s5_gate_off		= 29,//닫힘
		e4s5_pendant_in		= 30,
		e4s5_pendant_out	= 31,
		e4s5_earth_in		= 32,
		e4s5_earth_out		= 33,
		e4s5_alien_in		= 34,
		e4s5_alien_out		= 35,
		e4s5_crystal_in		= 36,
		e4s5_crystal_out	= 37,
		e4s5_alphabet_in	= 38,
		e4s5_alphabet_out	= 39,
		e4s5_snake_head_in	= 40,
		e4s5_snake_head_out	= 41,
		e4s5_power_1		= 42,
		e4s5_power_2		= 43,
		e4s5_power_3		= 44,
		e4s5_power_4		= 45,
		e4s5_power_5		= 46,
		e4s5_power_off		= 47,
		e4s5_gear_on		= 53,
		e4s5_open_door		= 54,//코드를 입력해 기계장치가 열림.
		e5s2_open_floor		= 49,//에피 5 - 2 바닥이 열림
		
		
	    e1s3_fire_on		= 75,
	    e1s3_fire_off       = 76,
	    e2s3_water          = 74,
	    e3s1_shinee_on		= 77,//증너적으로 이름 반짝반짝 빛나게 해주세요
		e3s1_shinee_off     = 78,//증너적으로 이름 반짝하고 끄기
		e4s1_open_door		= 79,
		e4s1_red_line		= 16,//붉은 빛 일직선을 형성
		e4s1_red_line_off   = 17,//붉으빛 일직선 제거
		e4s1_move_left    	= 18,//화면 좌측으로 이동 하면서 먼가 씬변경 처리
		e4s1_circle_light   = 19,
		
		
		e4s5_one_light      = 48,
		e4s1_draw_mural      = 12,
		e4s1_blue_circle 	= 15,
		
		e4s2_hologram_on 	= 6,
		e4s2_sphinx_explosion = 7,
		e4s2_circle_light   = 8;
	
	/**
	 * Implementers release their nodes here.
	 */
	void _Clear();
	
	/**
	 * target and selector name the method called when the direction finishes, as
	 * DirectionControl.closeDirection does.
	 */
	void runDirection(Object target, String selector);
}
