#!/usr/bin/env bash
# Installs and starts MariaDB on this machine and creates the database and user that
# src/main/resources/config.yml names.
set -e
if ! command -v mariadbd >/dev/null; then
    apt-get update -qq
    DEBIAN_FRONTEND=noninteractive apt-get install -y -qq mariadb-server >/dev/null
fi
if ! mariadb-admin ping --silent >/dev/null 2>&1; then
    mkdir -p /run/mysqld && chown mysql:mysql /run/mysqld
    (mariadbd-safe >/dev/null 2>&1 &)
    for _ in $(seq 60); do mariadb-admin ping --silent >/dev/null 2>&1 && break; sleep 1; done
fi
mariadb <<'SQL'
CREATE DATABASE IF NOT EXISTS villagershop;
CREATE USER IF NOT EXISTS 'villagershop'@'localhost' IDENTIFIED BY 'villagershop';
GRANT ALL PRIVILEGES ON villagershop.* TO 'villagershop'@'localhost';
SQL
