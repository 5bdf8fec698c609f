create table t_gl_voucher (fid bigint, forgid bigint, fperiodid bigint);
create table t_gl_voucherentry (fentryid bigint, fid bigint, forgid bigint, fperiodid bigint);
