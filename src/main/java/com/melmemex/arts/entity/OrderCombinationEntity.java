package com.melmemex.arts.entity;

// A row of the order list: the same fields as an order's detail, of which the list reads the order's own.
public class OrderCombinationEntity extends OrderDetailCombinationEntity {
}
