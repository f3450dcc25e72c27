-- Stand-in for Oracle's data dictionary views user_tab_comments, user_tab_columns, user_col_comments,
-- user_tables and user_views, which SysmodelService and SysappService query. Oracle can't run here:
-- these MariaDB views of the same names give the columns the code reads, over information_schema for
-- the current schema (DATABASE()), with upper-case TABLE_NAME/COLUMN_NAME as Oracle stores them and
-- Oracle's type names (NUMBER, DATE). DATA_LENGTH is twice the character length (Oracle's two-byte
-- NVARCHAR2 measure: SysmodelService reads data_length/2 as the field length).
-- Load: mysql DB < stubs/oracle-dictionary.sql (after schema.sql), for each database.

CREATE OR REPLACE VIEW user_tab_comments AS
SELECT UPPER(TABLE_NAME) TABLE_NAME, IF(TABLE_TYPE = 'VIEW', 'VIEW', 'TABLE') TABLE_TYPE,
  NULLIF(IF(TABLE_TYPE = 'VIEW', '', TABLE_COMMENT), '') COMMENTS
FROM information_schema.TABLES
WHERE TABLE_SCHEMA = DATABASE()
  AND TABLE_NAME NOT IN ('user_tab_comments', 'user_tab_columns', 'user_col_comments', 'user_tables', 'user_views');

CREATE OR REPLACE VIEW user_tab_columns AS
SELECT UPPER(c.TABLE_NAME) TABLE_NAME, UPPER(c.COLUMN_NAME) COLUMN_NAME,
  CASE WHEN c.DATA_TYPE IN ('int', 'bigint', 'smallint', 'tinyint', 'decimal', 'double', 'float') THEN 'NUMBER'
       WHEN c.DATA_TYPE IN ('date', 'datetime', 'timestamp') THEN 'DATE' ELSE UPPER(c.DATA_TYPE) END DATA_TYPE,
  2 * COALESCE(c.CHARACTER_MAXIMUM_LENGTH, c.NUMERIC_PRECISION, 0) DATA_LENGTH,
  c.NUMERIC_SCALE DATA_SCALE, IF(c.IS_NULLABLE = 'YES', 'Y', 'N') NULLABLE
FROM information_schema.COLUMNS c
WHERE c.TABLE_SCHEMA = DATABASE();

CREATE OR REPLACE VIEW user_col_comments AS
SELECT UPPER(TABLE_NAME) TABLE_NAME, UPPER(COLUMN_NAME) COLUMN_NAME, NULLIF(COLUMN_COMMENT, '') COMMENTS
FROM information_schema.COLUMNS
WHERE TABLE_SCHEMA = DATABASE();

CREATE OR REPLACE VIEW user_tables AS
SELECT UPPER(TABLE_NAME) TABLE_NAME
FROM information_schema.TABLES
WHERE TABLE_SCHEMA = DATABASE() AND TABLE_TYPE = 'BASE TABLE';

CREATE OR REPLACE VIEW user_views AS
SELECT UPPER(TABLE_NAME) VIEW_NAME, VIEW_DEFINITION TEXT
FROM information_schema.VIEWS
WHERE TABLE_SCHEMA = DATABASE();
