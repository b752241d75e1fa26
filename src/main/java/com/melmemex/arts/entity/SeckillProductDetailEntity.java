package com.melmemex.arts.entity;

// Element of SeckillProductEntity's seckillProductDetailList; the app reads none of its fields.
public class SeckillProductDetailEntity extends BaseEntity {
}
