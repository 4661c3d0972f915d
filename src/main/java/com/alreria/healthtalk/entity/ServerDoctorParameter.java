package com.alreria.healthtalk.entity;

/**
 * 医生参数
 */
public class ServerDoctorParameter {
}
