-- Tables of the shared entities (org.mideto.ezyplatform.entity) and of the admin's own entities
-- (org.mideto.ezyplatform.admin.entity: ezy_admin_projects, ezy_run_script_histories), created
-- when missing. Columns are the snake_case names of the entity fields, ids come from AUTO_INCREMENT.

CREATE TABLE IF NOT EXISTS ezy_admin_access_tokens (
    id BIGINT NOT NULL AUTO_INCREMENT,
    admin_id BIGINT NOT NULL DEFAULT 0,
    token VARCHAR(255) NULL,
    token_type VARCHAR(32) NULL,
    status VARCHAR(32) NULL,
    renewal_count INT NOT NULL DEFAULT 0,
    expired_at DATETIME(3) NULL,
    created_at DATETIME(3) NULL,
    PRIMARY KEY (id),
    UNIQUE KEY uk_ezy_admin_access_tokens_token (token),
    KEY idx_ezy_admin_access_tokens_admin_id (admin_id, token_type)
) ENGINE = InnoDB DEFAULT CHARSET = utf8mb4 COLLATE = utf8mb4_unicode_ci;

CREATE TABLE IF NOT EXISTS ezy_admin_activity_histories (
    id BIGINT NOT NULL AUTO_INCREMENT,
    admin_id BIGINT NOT NULL DEFAULT 0,
    feature VARCHAR(120) NULL,
    method VARCHAR(16) NULL,
    uri VARCHAR(1024) NULL,
    uri_type VARCHAR(32) NULL,
    parameters TEXT NULL,
    created_at DATETIME(3) NULL,
    PRIMARY KEY (id),
    KEY idx_ezy_admin_activity_histories_admin_id (admin_id, created_at),
    KEY idx_ezy_admin_activity_histories_created_at (created_at)
) ENGINE = InnoDB DEFAULT CHARSET = utf8mb4 COLLATE = utf8mb4_unicode_ci;

CREATE TABLE IF NOT EXISTS ezy_admin_metas (
    id BIGINT NOT NULL AUTO_INCREMENT,
    admin_id BIGINT NOT NULL DEFAULT 0,
    meta_key VARCHAR(100) NULL,
    meta_value TEXT NULL,
    meta_number_value DECIMAL(65, 0) NULL,
    meta_text_value MEDIUMTEXT NULL,
    created_at DATETIME(3) NULL,
    updated_at DATETIME(3) NULL,
    PRIMARY KEY (id),
    KEY idx_ezy_admin_metas_admin_id_meta_key (admin_id, meta_key)
) ENGINE = InnoDB DEFAULT CHARSET = utf8mb4 COLLATE = utf8mb4_unicode_ci;

CREATE TABLE IF NOT EXISTS ezy_admin_projects (
    id BIGINT NOT NULL AUTO_INCREMENT,
    project_name VARCHAR(255) NULL,
    version_name VARCHAR(100) NULL,
    updated_by_admin_id BIGINT NOT NULL DEFAULT 0,
    updated_at DATETIME(3) NULL,
    PRIMARY KEY (id),
    KEY idx_ezy_admin_projects_project_name (project_name)
) ENGINE = InnoDB DEFAULT CHARSET = utf8mb4 COLLATE = utf8mb4_unicode_ci;

CREATE TABLE IF NOT EXISTS ezy_admin_role_names (
    id BIGINT NOT NULL AUTO_INCREMENT,
    name VARCHAR(255) NULL,
    display_name VARCHAR(255) NULL,
    priority INT NOT NULL DEFAULT 0,
    created_at DATETIME(3) NULL,
    updated_at DATETIME(3) NULL,
    PRIMARY KEY (id),
    UNIQUE KEY uk_ezy_admin_role_names_name (name),
    KEY idx_ezy_admin_role_names_updated_at_id (updated_at, id)
) ENGINE = InnoDB DEFAULT CHARSET = utf8mb4 COLLATE = utf8mb4_unicode_ci;

CREATE TABLE IF NOT EXISTS ezy_admin_roles (
    id BIGINT NOT NULL AUTO_INCREMENT,
    admin_id BIGINT NOT NULL DEFAULT 0,
    role_id BIGINT NOT NULL DEFAULT 0,
    created_at DATETIME(3) NULL,
    PRIMARY KEY (id),
    KEY idx_ezy_admin_roles_admin_id (admin_id),
    KEY idx_ezy_admin_roles_role_id (role_id)
) ENGINE = InnoDB DEFAULT CHARSET = utf8mb4 COLLATE = utf8mb4_unicode_ci;

CREATE TABLE IF NOT EXISTS ezy_admins (
    id BIGINT NOT NULL AUTO_INCREMENT,
    uuid VARCHAR(64) NULL,
    username VARCHAR(255) NULL,
    email VARCHAR(255) NULL,
    phone VARCHAR(32) NULL,
    password VARCHAR(255) NULL,
    display_name VARCHAR(255) NULL,
    url VARCHAR(1024) NULL,
    avatar_image_id BIGINT NOT NULL DEFAULT 0,
    cover_image_id BIGINT NOT NULL DEFAULT 0,
    status VARCHAR(32) NULL,
    created_at DATETIME(3) NULL,
    updated_at DATETIME(3) NULL,
    PRIMARY KEY (id),
    UNIQUE KEY uk_ezy_admins_username (username),
    UNIQUE KEY uk_ezy_admins_uuid (uuid),
    KEY idx_ezy_admins_email (email),
    KEY idx_ezy_admins_updated_at_id (updated_at, id)
) ENGINE = InnoDB DEFAULT CHARSET = utf8mb4 COLLATE = utf8mb4_unicode_ci;

CREATE TABLE IF NOT EXISTS ezy_content_templates (
    id BIGINT NOT NULL AUTO_INCREMENT,
    owner_type VARCHAR(32) NULL,
    owner_id BIGINT NOT NULL DEFAULT 0,
    creator_type VARCHAR(32) NULL,
    creator_id BIGINT NOT NULL DEFAULT 0,
    template_type VARCHAR(64) NULL,
    template_name VARCHAR(255) NULL,
    title_template TEXT NULL,
    content_template MEDIUMTEXT NULL,
    content_type VARCHAR(64) NULL,
    status VARCHAR(32) NULL,
    created_at DATETIME(3) NULL,
    updated_at DATETIME(3) NULL,
    PRIMARY KEY (id),
    KEY idx_ezy_content_templates_template_name (template_name),
    KEY idx_ezy_content_templates_owner (owner_type, owner_id)
) ENGINE = InnoDB DEFAULT CHARSET = utf8mb4 COLLATE = utf8mb4_unicode_ci;

CREATE TABLE IF NOT EXISTS ezy_data_i18n (
    id BIGINT NOT NULL AUTO_INCREMENT,
    data_type VARCHAR(100) NULL,
    data_id BIGINT NOT NULL DEFAULT 0,
    field_name VARCHAR(100) NULL,
    language VARCHAR(16) NULL,
    field_value MEDIUMTEXT NULL,
    created_at DATETIME(3) NULL,
    updated_at DATETIME(3) NULL,
    PRIMARY KEY (id),
    UNIQUE KEY uk_ezy_data_i18n_field (data_type, data_id, field_name, language)
) ENGINE = InnoDB DEFAULT CHARSET = utf8mb4 COLLATE = utf8mb4_unicode_ci;

CREATE TABLE IF NOT EXISTS ezy_data_indexes (
    id BIGINT NOT NULL AUTO_INCREMENT,
    data_type VARCHAR(100) NULL,
    data_id BIGINT NOT NULL DEFAULT 0,
    keyword VARCHAR(255) NULL,
    priority INT NOT NULL DEFAULT 0,
    created_at DATETIME(3) NULL,
    PRIMARY KEY (id),
    KEY idx_ezy_data_indexes_keyword (data_type, keyword, priority),
    KEY idx_ezy_data_indexes_data (data_type, data_id)
) ENGINE = InnoDB DEFAULT CHARSET = utf8mb4 COLLATE = utf8mb4_unicode_ci;

CREATE TABLE IF NOT EXISTS ezy_data_mappings (
    id BIGINT NOT NULL AUTO_INCREMENT,
    mapping_name VARCHAR(100) NULL,
    from_data_id BIGINT NOT NULL DEFAULT 0,
    to_data_id BIGINT NOT NULL DEFAULT 0,
    created_at DATETIME(3) NULL,
    PRIMARY KEY (id),
    KEY idx_ezy_data_mappings_from (mapping_name, from_data_id),
    KEY idx_ezy_data_mappings_to (mapping_name, to_data_id)
) ENGINE = InnoDB DEFAULT CHARSET = utf8mb4 COLLATE = utf8mb4_unicode_ci;

CREATE TABLE IF NOT EXISTS ezy_data_metas (
    id BIGINT NOT NULL AUTO_INCREMENT,
    data_type VARCHAR(100) NULL,
    data_id BIGINT NOT NULL DEFAULT 0,
    meta_key VARCHAR(100) NULL,
    meta_value TEXT NULL,
    meta_number_value DECIMAL(65, 0) NULL,
    meta_text_value MEDIUMTEXT NULL,
    created_at DATETIME(3) NULL,
    updated_at DATETIME(3) NULL,
    PRIMARY KEY (id),
    KEY idx_ezy_data_metas_data (data_type, data_id, meta_key)
) ENGINE = InnoDB DEFAULT CHARSET = utf8mb4 COLLATE = utf8mb4_unicode_ci;

CREATE TABLE IF NOT EXISTS ezy_data_record_counts (
    id BIGINT NOT NULL AUTO_INCREMENT,
    data_type VARCHAR(100) NULL,
    record_count BIGINT NOT NULL DEFAULT 0,
    last_record_id BIGINT NOT NULL DEFAULT 0,
    last_counted_at DATETIME(3) NULL,
    created_at DATETIME(3) NULL,
    PRIMARY KEY (id),
    UNIQUE KEY uk_ezy_data_record_counts_data_type (data_type)
) ENGINE = InnoDB DEFAULT CHARSET = utf8mb4 COLLATE = utf8mb4_unicode_ci;

CREATE TABLE IF NOT EXISTS ezy_letter_receivers (
    id BIGINT NOT NULL AUTO_INCREMENT,
    letter_id BIGINT NOT NULL DEFAULT 0,
    to_admin_id BIGINT NOT NULL DEFAULT 0,
    to_user_id BIGINT NOT NULL DEFAULT 0,
    notification_receiver_id BIGINT NOT NULL DEFAULT 0,
    confidence_level VARCHAR(32) NULL,
    important_level VARCHAR(32) NULL,
    status VARCHAR(32) NULL,
    sent_at DATETIME(3) NULL,
    received_at DATETIME(3) NULL,
    read_at DATETIME(3) NULL,
    PRIMARY KEY (id),
    KEY idx_ezy_letter_receivers_to_user_id (to_user_id, read_at),
    KEY idx_ezy_letter_receivers_to_admin_id (to_admin_id, read_at),
    KEY idx_ezy_letter_receivers_letter_id (letter_id, to_user_id)
) ENGINE = InnoDB DEFAULT CHARSET = utf8mb4 COLLATE = utf8mb4_unicode_ci;

CREATE TABLE IF NOT EXISTS ezy_letters (
    id BIGINT NOT NULL AUTO_INCREMENT,
    type VARCHAR(100) NULL,
    title VARCHAR(255) NULL,
    content MEDIUMTEXT NULL,
    content_type VARCHAR(64) NULL,
    from_admin_id BIGINT NOT NULL DEFAULT 0,
    from_user_id BIGINT NOT NULL DEFAULT 0,
    parent_id BIGINT NOT NULL DEFAULT 0,
    status VARCHAR(32) NULL,
    created_at DATETIME(3) NULL,
    updated_at DATETIME(3) NULL,
    PRIMARY KEY (id),
    KEY idx_ezy_letters_from_user_id (from_user_id),
    KEY idx_ezy_letters_from_admin_id (from_admin_id),
    KEY idx_ezy_letters_parent_id (parent_id)
) ENGINE = InnoDB DEFAULT CHARSET = utf8mb4 COLLATE = utf8mb4_unicode_ci;

CREATE TABLE IF NOT EXISTS ezy_links (
    id BIGINT NOT NULL AUTO_INCREMENT,
    link_type VARCHAR(50) NULL,
    link_uri VARCHAR(500) NULL,
    data_type VARCHAR(100) NULL,
    data_id BIGINT NOT NULL DEFAULT 0,
    created_at DATETIME(3) NULL,
    updated_at DATETIME(3) NULL,
    PRIMARY KEY (id),
    UNIQUE KEY uk_ezy_links_link (link_type, link_uri),
    KEY idx_ezy_links_data (data_type, data_id)
) ENGINE = InnoDB DEFAULT CHARSET = utf8mb4 COLLATE = utf8mb4_unicode_ci;

CREATE TABLE IF NOT EXISTS ezy_media (
    id BIGINT NOT NULL AUTO_INCREMENT,
    name VARCHAR(255) NULL,
    url VARCHAR(1024) NULL,
    original_name VARCHAR(255) NULL,
    original_size_file_name VARCHAR(255) NULL,
    group_name VARCHAR(255) NULL,
    upload_from VARCHAR(32) NULL,
    type VARCHAR(100) NULL,
    mime_type VARCHAR(128) NULL,
    owner_admin_id BIGINT NOT NULL DEFAULT 0,
    owner_user_id BIGINT NOT NULL DEFAULT 0,
    title VARCHAR(255) NULL,
    caption VARCHAR(255) NULL,
    alternative_text VARCHAR(255) NULL,
    description TEXT NULL,
    file_size BIGINT NOT NULL DEFAULT 0,
    width INT NOT NULL DEFAULT 0,
    height INT NOT NULL DEFAULT 0,
    public_media TINYINT(1) NOT NULL DEFAULT 0,
    access_to_owner_only TINYINT(1) NOT NULL DEFAULT 0,
    payment_required TINYINT(1) NOT NULL DEFAULT 0,
    status VARCHAR(32) NULL,
    created_at DATETIME(3) NULL,
    updated_at DATETIME(3) NULL,
    PRIMARY KEY (id),
    UNIQUE KEY uk_ezy_media_name (name),
    KEY idx_ezy_media_owner_user_id (owner_user_id, status),
    KEY idx_ezy_media_owner_admin_id (owner_admin_id, status),
    KEY idx_ezy_media_group_name (group_name),
    KEY idx_ezy_media_type (type),
    KEY idx_ezy_media_created_at (created_at)
) ENGINE = InnoDB DEFAULT CHARSET = utf8mb4 COLLATE = utf8mb4_unicode_ci;

CREATE TABLE IF NOT EXISTS ezy_notification_receivers (
    id BIGINT NOT NULL AUTO_INCREMENT,
    notification_id BIGINT NOT NULL DEFAULT 0,
    to_admin_id BIGINT NOT NULL DEFAULT 0,
    to_user_id BIGINT NOT NULL DEFAULT 0,
    confidence_level VARCHAR(32) NULL,
    important_level VARCHAR(32) NULL,
    status VARCHAR(32) NULL,
    sent_at DATETIME(3) NULL,
    received_at DATETIME(3) NULL,
    read_at DATETIME(3) NULL,
    PRIMARY KEY (id),
    KEY idx_ezy_notification_receivers_to_user_id (to_user_id, read_at, notification_id),
    KEY idx_ezy_notification_receivers_to_admin_id (to_admin_id, read_at),
    KEY idx_ezy_notification_receivers_notification_id (notification_id, to_user_id)
) ENGINE = InnoDB DEFAULT CHARSET = utf8mb4 COLLATE = utf8mb4_unicode_ci;

CREATE TABLE IF NOT EXISTS ezy_notifications (
    id BIGINT NOT NULL AUTO_INCREMENT,
    type VARCHAR(100) NULL,
    title VARCHAR(255) NULL,
    content MEDIUMTEXT NULL,
    content_type VARCHAR(64) NULL,
    icon_image VARCHAR(1024) NULL,
    deep_link VARCHAR(1024) NULL,
    from_admin_id BIGINT NOT NULL DEFAULT 0,
    from_user_id BIGINT NOT NULL DEFAULT 0,
    status VARCHAR(32) NULL,
    created_at DATETIME(3) NULL,
    updated_at DATETIME(3) NULL,
    PRIMARY KEY (id),
    KEY idx_ezy_notifications_from_user_id (from_user_id),
    KEY idx_ezy_notifications_from_admin_id (from_admin_id)
) ENGINE = InnoDB DEFAULT CHARSET = utf8mb4 COLLATE = utf8mb4_unicode_ci;

CREATE TABLE IF NOT EXISTS ezy_role_features (
    role_id BIGINT NOT NULL DEFAULT 0,
    target VARCHAR(20) NOT NULL,
    feature VARCHAR(120) NOT NULL,
    feature_uri VARCHAR(300) NOT NULL,
    feature_method VARCHAR(16) NOT NULL,
    created_at DATETIME(3) NULL,
    PRIMARY KEY (role_id, target, feature, feature_uri, feature_method)
) ENGINE = InnoDB DEFAULT CHARSET = utf8mb4 COLLATE = utf8mb4_unicode_ci;

CREATE TABLE IF NOT EXISTS ezy_run_script_histories (
    id BIGINT NOT NULL AUTO_INCREMENT,
    module_type VARCHAR(32) NULL,
    module_name VARCHAR(255) NULL,
    script_name VARCHAR(255) NULL,
    run_at DATETIME(3) NULL,
    PRIMARY KEY (id),
    UNIQUE KEY uk_ezy_run_script_histories_script (module_name, module_type, script_name)
) ENGINE = InnoDB DEFAULT CHARSET = utf8mb4 COLLATE = utf8mb4_unicode_ci;

CREATE TABLE IF NOT EXISTS ezy_settings (
    id BIGINT NOT NULL AUTO_INCREMENT,
    name VARCHAR(255) NULL,
    data_type VARCHAR(100) NULL,
    value MEDIUMTEXT NULL,
    created_at DATETIME(3) NULL,
    updated_at DATETIME(3) NULL,
    PRIMARY KEY (id),
    UNIQUE KEY uk_ezy_settings_name (name),
    KEY idx_ezy_settings_data_type (data_type, id)
) ENGINE = InnoDB DEFAULT CHARSET = utf8mb4 COLLATE = utf8mb4_unicode_ci;

CREATE TABLE IF NOT EXISTS ezy_unique_data (
    id BIGINT NOT NULL AUTO_INCREMENT,
    data_type VARCHAR(100) NULL,
    data_id BIGINT NOT NULL DEFAULT 0,
    unique_key VARCHAR(100) NULL,
    unique_value VARCHAR(255) NULL,
    created_at DATETIME(3) NULL,
    updated_at DATETIME(3) NULL,
    PRIMARY KEY (id),
    UNIQUE KEY uk_ezy_unique_data_value (data_type, unique_key, unique_value),
    KEY idx_ezy_unique_data_data (data_type, data_id)
) ENGINE = InnoDB DEFAULT CHARSET = utf8mb4 COLLATE = utf8mb4_unicode_ci;

CREATE TABLE IF NOT EXISTS ezy_user_access_tokens (
    id BIGINT NOT NULL AUTO_INCREMENT,
    user_id BIGINT NOT NULL DEFAULT 0,
    token VARCHAR(255) NULL,
    token_type VARCHAR(32) NULL,
    status VARCHAR(32) NULL,
    renewal_count INT NOT NULL DEFAULT 0,
    expired_at DATETIME(3) NULL,
    created_at DATETIME(3) NULL,
    PRIMARY KEY (id),
    UNIQUE KEY uk_ezy_user_access_tokens_token (token),
    KEY idx_ezy_user_access_tokens_user_id (user_id, token_type)
) ENGINE = InnoDB DEFAULT CHARSET = utf8mb4 COLLATE = utf8mb4_unicode_ci;

CREATE TABLE IF NOT EXISTS ezy_user_keywords (
    id BIGINT NOT NULL AUTO_INCREMENT,
    user_id BIGINT NOT NULL DEFAULT 0,
    keyword VARCHAR(255) NULL,
    priority INT NOT NULL DEFAULT 0,
    created_at DATETIME(3) NULL,
    PRIMARY KEY (id),
    KEY idx_ezy_user_keywords_user_id (user_id),
    KEY idx_ezy_user_keywords_keyword (keyword, priority)
) ENGINE = InnoDB DEFAULT CHARSET = utf8mb4 COLLATE = utf8mb4_unicode_ci;

CREATE TABLE IF NOT EXISTS ezy_user_metas (
    id BIGINT NOT NULL AUTO_INCREMENT,
    user_id BIGINT NOT NULL DEFAULT 0,
    meta_key VARCHAR(100) NULL,
    meta_value TEXT NULL,
    meta_number_value DECIMAL(65, 0) NULL,
    meta_text_value MEDIUMTEXT NULL,
    created_at DATETIME(3) NULL,
    updated_at DATETIME(3) NULL,
    PRIMARY KEY (id),
    KEY idx_ezy_user_metas_user_id_meta_key (user_id, meta_key)
) ENGINE = InnoDB DEFAULT CHARSET = utf8mb4 COLLATE = utf8mb4_unicode_ci;

CREATE TABLE IF NOT EXISTS ezy_user_role_names (
    id BIGINT NOT NULL AUTO_INCREMENT,
    name VARCHAR(255) NULL,
    display_name VARCHAR(255) NULL,
    priority INT NOT NULL DEFAULT 0,
    created_at DATETIME(3) NULL,
    updated_at DATETIME(3) NULL,
    PRIMARY KEY (id),
    UNIQUE KEY uk_ezy_user_role_names_name (name)
) ENGINE = InnoDB DEFAULT CHARSET = utf8mb4 COLLATE = utf8mb4_unicode_ci;

CREATE TABLE IF NOT EXISTS ezy_user_roles (
    id BIGINT NOT NULL AUTO_INCREMENT,
    user_id BIGINT NOT NULL DEFAULT 0,
    role_id BIGINT NOT NULL DEFAULT 0,
    created_at DATETIME(3) NULL,
    PRIMARY KEY (id),
    KEY idx_ezy_user_roles_user_id (user_id),
    KEY idx_ezy_user_roles_role_id (role_id, user_id)
) ENGINE = InnoDB DEFAULT CHARSET = utf8mb4 COLLATE = utf8mb4_unicode_ci;

CREATE TABLE IF NOT EXISTS ezy_users (
    id BIGINT NOT NULL AUTO_INCREMENT,
    uuid VARCHAR(64) NULL,
    username VARCHAR(255) NULL,
    email VARCHAR(255) NULL,
    phone VARCHAR(32) NULL,
    password VARCHAR(255) NULL,
    display_name VARCHAR(255) NULL,
    url VARCHAR(1024) NULL,
    avatar_image_id BIGINT NOT NULL DEFAULT 0,
    cover_image_id BIGINT NOT NULL DEFAULT 0,
    activation_key VARCHAR(255) NULL,
    status VARCHAR(32) NULL,
    created_at DATETIME(3) NULL,
    updated_at DATETIME(3) NULL,
    PRIMARY KEY (id),
    UNIQUE KEY uk_ezy_users_username (username),
    UNIQUE KEY uk_ezy_users_uuid (uuid),
    KEY idx_ezy_users_email (email),
    KEY idx_ezy_users_phone (phone),
    KEY idx_ezy_users_status (status),
    KEY idx_ezy_users_updated_at_id (updated_at, id)
) ENGINE = InnoDB DEFAULT CHARSET = utf8mb4 COLLATE = utf8mb4_unicode_ci;
