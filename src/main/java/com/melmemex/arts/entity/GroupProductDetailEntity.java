package com.melmemex.arts.entity;

// Element of GroupProductEntity's groupProductDetailList; the app reads none of its fields.
public class GroupProductDetailEntity extends BaseEntity {
}
