CREATE TABLE IF NOT EXISTS material (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    name VARCHAR(100),
    title VARCHAR(255),
    introduction VARCHAR(1000),
    material_type VARCHAR(50),
    img_url VARCHAR(1600),
    size VARCHAR(200),
    created DATETIME DEFAULT CURRENT_TIMESTAMP,
    updated DATETIME,
    deleted DATETIME
);

CREATE TABLE IF NOT EXISTS media_ad_position (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    ad_position_id VARCHAR(100),
    app_name VARCHAR(100),
    ad_position_name VARCHAR(100),
    image_size VARCHAR(100),
    media_type VARCHAR(50),
    media_class VARCHAR(50),
    media_child_class VARCHAR(50),
    position_type VARCHAR(50),
    docking_method INT,
    material_type VARCHAR(50),
    material_num INT DEFAULT 0,
    history_ctr DOUBLE,
    created DATETIME DEFAULT CURRENT_TIMESTAMP,
    updated DATETIME,
    deleted DATETIME
);

CREATE TABLE IF NOT EXISTS ad_position_material (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    media_ad_position_id BIGINT,
    material_id BIGINT,
    name VARCHAR(100),
    img_url VARCHAR(1600),
    size VARCHAR(200),
    status INT DEFAULT 1,
    history_ctr DOUBLE,
    created DATETIME DEFAULT CURRENT_TIMESTAMP,
    updated DATETIME
);

CREATE TABLE IF NOT EXISTS ad_position_material_ctr (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    ad_position_material_id BIGINT,
    clicknum BIGINT DEFAULT 0,
    exposurenum BIGINT DEFAULT 0,
    ctr DOUBLE,
    clicknum_rise DOUBLE,
    exposurenum_rise DOUBLE,
    ctr_rise DOUBLE,
    date_time DATE,
    manual_click_offset BIGINT DEFAULT 0,
    manual_exposure_offset BIGINT DEFAULT 0,
    created DATETIME DEFAULT CURRENT_TIMESTAMP
);

CREATE TABLE IF NOT EXISTS media_ad_position_ctr (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    media_ad_position_id BIGINT,
    clicknum BIGINT DEFAULT 0,
    exposurenum BIGINT DEFAULT 0,
    ctr DOUBLE,
    date_time DATE,
    created DATETIME DEFAULT CURRENT_TIMESTAMP
);

CREATE TABLE IF NOT EXISTS adapi_ad_position_material_ctr (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    media_ad_position_id BIGINT,
    ad_position_material_id BIGINT,
    calc_cycle BIGINT DEFAULT 0,
    ctr DOUBLE DEFAULT 0,
    five_minutes_clicknum BIGINT DEFAULT 0,
    five_minutes_exposurenum BIGINT DEFAULT 0,
    five_minutes_ctr DOUBLE DEFAULT 0,
    tow_hours_clicknum_last BIGINT DEFAULT 0,
    tow_hours_exposurenum_last BIGINT DEFAULT 0,
    tow_hours_clicknum BIGINT DEFAULT 0,
    tow_hours_exposurenum BIGINT DEFAULT 0,
    tow_hours_ctr DOUBLE DEFAULT 0,
    twenty_four_hours_clicknum_last BIGINT DEFAULT 0,
    twenty_four_hours_clicknum BIGINT DEFAULT 0,
    twenty_four_hours_exposurenum BIGINT DEFAULT 0,
    twenty_four_hours_exposurenum_last BIGINT DEFAULT 0,
    twenty_four_hours_ctr DOUBLE DEFAULT 0,
    total_clicknum BIGINT DEFAULT 0,
    total_exposurenum BIGINT DEFAULT 0,
    status INT DEFAULT 1,
    img_url VARCHAR(1600),
    deleted DATETIME,
    created DATETIME DEFAULT CURRENT_TIMESTAMP,
    updated DATETIME
);

CREATE TABLE IF NOT EXISTS adapi_ad_position_material_exposure_click (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    ad_position_material_id BIGINT,
    ad_position_material_clicknum BIGINT DEFAULT 0,
    ad_position_material_exposurenum BIGINT DEFAULT 0,
    ad_position_material_ctr DOUBLE
);

CREATE TABLE IF NOT EXISTS adapi_media_ad_position_exposure_click (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    media_ad_position_id BIGINT,
    media_ad_position_clicknum BIGINT DEFAULT 0,
    media_ad_position_exposurenum BIGINT DEFAULT 0,
    media_ad_position_ctr DOUBLE
);

CREATE TABLE IF NOT EXISTS xunfei_api_config (
    id INT PRIMARY KEY,
    app_id VARCHAR(100),
    app_key VARCHAR(100),
    domain VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS info_ad_entrance_buoy (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    app_key VARCHAR(100),
    entrance_id INT,
    img VARCHAR(1600),
    size VARCHAR(100),
    main_title VARCHAR(255),
    subtitle VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS info_ad_entrance_click (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    appkey VARCHAR(100),
    entrance_id INT,
    data_time DATE,
    clicknum BIGINT DEFAULT 0,
    exposurenum BIGINT DEFAULT 0,
    created DATETIME DEFAULT CURRENT_TIMESTAMP
);
