package com.alreria.healthtalk.entity;

/**
 * 门票收费项
 */
public class TicketChargeEntity {
}
